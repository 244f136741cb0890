// Part of the API server replacement (see ApiServer): the addresses a module needs beyond
// list/create/detail/update/delete, each module's installed here.
package backend;

final class Routes {

    static void install(ApiServer api) {
        HelpRoutes.install(api);
        Help3Routes.install(api);
        LoginRoutes.install(api);
        ListsRoutes.install(api);
        CaptureRoutes.install(api);
        HarvestRoutes.install(api);
        VideoEditRoutes.install(api);
        SpotRoutes.install(api);
        MiscRoutes.install(api);
        NewsRoutes.install(api);
    }
}
