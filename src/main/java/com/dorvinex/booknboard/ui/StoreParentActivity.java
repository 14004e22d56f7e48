package com.dorvinex.booknboard.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvinex.booknboard.BookDateComparator;
import com.dorvinex.booknboard.BookDownloadTask;
import com.dorvinex.booknboard.DownloadListener;
import com.dorvinex.booknboard.DownloadResult;
import com.dorvinex.booknboard.MyApplication;
import com.dorvinex.booknboard.StoreBookVO;
import com.dorvinex.booknboard.config.BookStoreConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.resources.StringRes;

/** The book store: the books of the store list, newest first; a tapped book is downloaded. */
public class StoreParentActivity extends AppCompatActivity implements DownloadListener {

	private final List<StoreBookVO> books = new ArrayList<StoreBookVO>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(StringRes.menu_store);
		BookStoreConfig.configure(this);
		books.addAll(MyApplication.storeBooks.values());
		Collections.sort(books, new BookDateComparator());
		List<String> titles = new ArrayList<String>();
		for (StoreBookVO book : books) {
			titles.add(book.mTitle);
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new BookDownloadTask(StoreParentActivity.this).execute(books.get(position));
			}
		});
		setContentView(list);
		if (books.isEmpty()) {
			Toast.makeText(this, StringRes.error_store_list, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onDownloadFinished(DownloadResult result) {
		Toast.makeText(this, result.result == 0 ? result.path : getString(StringRes.error), Toast.LENGTH_LONG).show();
	}
}
