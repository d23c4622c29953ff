// Stand-in for the Baidu suggestion search (the app only creates it).
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
    public static SuggestionSearch newInstance() { return new SuggestionSearch(); }
}
