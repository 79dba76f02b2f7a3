/*
 * Collects search hot words from a JsonArray of strings, removing every double-quote character
 * from each word and logging each one.
 */
package com.torvoro.preschool.entity;

import android.util.Log;

import com.google.gson.JsonArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotWord implements Serializable {
	private static final long serialVersionUID = 8201881364752298234L;
	private List<String> hotWord = new ArrayList<String>();
	
	public HotWord() {
		
	}
	
	public HotWord(JsonArray jsonArray) {
		// Any exception stops parsing silently and keeps only the words read before it; for
		// example ["a", {}, "b"] yields just ["a"], and a null array yields an empty list.
		try {
			Log.e("HotWord", "热门推荐的数据");
			for (int i=0; i < jsonArray.size(); i++) {
				String word = jsonArray.get(i).getAsString();
				word = word.replaceAll("\"", "");
				hotWord.add(word);
				Log.e("HotWord", word);
			}
		} catch (Exception e) {

		}
	}
	
	public List<String> getHotWord() {
		return hotWord;
	}
}
