// Part of the API server replacement (see ApiServer): a multipart/form-data body (an upload, as
// DataRequestUtil.postWithProgress sends it) becomes form fields before ApiServer reads the body: a text part
// is field=value, a file part is kept in a folder of its own and is field=<the kept file's path>.
package backend;


import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Uploads {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    static byte[] toForm(byte[] body, String boundary, File dir) throws IOException {
        // ISO-8859-1 keeps every byte as one char, so the parts are cut without changing them
        String text = new String(body, StandardCharsets.ISO_8859_1);
        StringBuilder form = new StringBuilder();
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(end < 0 ? "" : part.substring(0, end));
            if (!name.find()) continue;
            String value = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
            Matcher file = FILENAME.matcher(part.substring(0, end));
            if (file.find()) {
                File kept = new File(dir, System.nanoTime() + "_" + new File(file.group(1)).getName());
                Files.write(kept.toPath(), value.getBytes(StandardCharsets.ISO_8859_1));
                value = kept.getPath();
            } else {
                value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(name.group(1), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(value, StandardCharsets.UTF_8));
        }
        return form.toString().getBytes(StandardCharsets.UTF_8);
    }
}
