/*
 * Runs the style-2 search page by swapping one child fragment in the search2_content container.
 * showHistory and goSearchList each replace that fragment and set showingResult. The text watcher
 * reads this flag and goes back to the history only when results are showing and the field becomes
 * empty. goSearchList is reached from the button and the keyboard's search action; it is public,
 * so code holding this fragment, such as the history fragment that is given this, can also call
 * it.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.fragment.SearchHistory2Fragment;
import com.zenbefen.android.factory.fragment.SearchResult2Fragment;
import com.zenbefen.android.factory.util.Util;

/**
 * Search, style 2: a search field over the search history (SearchHistory2Fragment). A search puts the word in the
 * history and shows the server's results (SearchResult2Fragment) in the history's place; an empty word is refused.
 * Clearing the field goes from the results back to the history.
 */
public class ModSearchStyle2Fragment extends SearchStyleBaseFragment {
    private EditText search2_edit;
    /**
     * True while the results fragment fills the container; it starts out false.
     */
    private boolean showingResult;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.search2_layout, null);
        search2_edit = view.findViewById(R.id.search2_edit);
        view.findViewById(R.id.search2_btn).setOnClickListener(v -> goSearchList(search2_edit.getText().toString().trim()));
        search2_edit.setOnEditorActionListener((v, actionId, event) -> {
            // Other editor actions return false, so the keyboard keeps its default behaviour for
            // them.
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            goSearchList(search2_edit.getText().toString().trim());
            return true;
        });
        search2_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field while the history is shown does nothing, so no second history
                // fragment is built.
                if (showingResult && s.length() == 0) {
                    showHistory();
                }
            }
        });
        return view;
    }

    @Override
    protected void initActionBar() {
        actionBar.setTitle(getString(R.string.search2_go));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The history becomes the first content as soon as the view, and with it the container,
        // exists.
        showHistory();
    }

    private void showHistory() {
        showingResult = false;
        SearchHistory2Fragment history = new SearchHistory2Fragment(this);
        // The history fragment gets the same arguments as this fragment.
        history.setArguments(getArguments());
        getChildFragmentManager().beginTransaction().replace(R.id.search2_content, history).commit();
    }

    @Override
    public void goSearchList(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            showToast(getString(R.string.search2_empty_word));
            return;
        }
        saveHistory(keyword);
        // Setting the text fires afterTextChanged, but because the keyword isn't empty it never
        // switches back to the history. This also puts a word picked elsewhere into the field.
        search2_edit.setText(keyword);
        Util.hideSoftInput(search2_edit);
        // The arguments are copied, so adding the keyword leaves this fragment's own arguments
        // unchanged. When there are no arguments, an empty bundle is used instead.
        Bundle arguments = getArguments() == null ? new Bundle() : new Bundle(getArguments());
        arguments.putString(SearchResultBaseFragment.KEYWORD, keyword);
        SearchResult2Fragment result = new SearchResult2Fragment();
        result.setArguments(arguments);
        // Set before the replace, so a field emptied later brings the history back.
        showingResult = true;
        getChildFragmentManager().beginTransaction().replace(R.id.search2_content, result).commit();
    }

}
