/*
 * Keeps the search history in the cache database, one row per word. saveHistory removes any old
 * row for the word before saving a new one, so reading by id in descending order in RefrashHistory
 * gives the words with no duplicates. list is only as fresh as the last RefrashHistory call: the
 * deletes refresh it, saveHistory does not.
 */
package com.zenbefen.android.factory;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.SearchHistoryBean;

import java.util.List;

/**
 * The search fragments' base: the search history (the words searched, newest first, kept in the cache database,
 * read into list by RefrashHistory) and the search of a word (goSearchList), which a style's main fragment does.
 */
public class SearchStyleBaseFragment extends BaseSimpleFragment {
    protected List<SearchHistoryBean> list;

    protected void RefrashHistory() {
        list = fdb.findAll(SearchHistoryBean.class, "id", "DESC");
    }

    /** Puts the word first in the history (a word searched before moves up). */
    protected void saveHistory(String keyword) {
        // Deleting first is what keeps each word in the table only once.
        fdb.deleteByWhere(SearchHistoryBean.class, "keyword=?", new String[]{keyword});
        SearchHistoryBean bean = new SearchHistoryBean();
        bean.setKeyword(keyword);
        fdb.save(bean);
    }

    /** Clears the history. */
    protected void DeleteHistory() {
        fdb.deleteByWhere(SearchHistoryBean.class, null, null);
        RefrashHistory();
    }

    public void DeleteKeyWord(String keyword) {
        fdb.deleteByWhere(SearchHistoryBean.class, "keyword=?", new String[]{keyword});
        RefrashHistory();
    }

    /** Searches the word: the style's main fragment shows its results; here, where none is shown, nothing. */
    public void goSearchList(String keyword) {
    }
}
