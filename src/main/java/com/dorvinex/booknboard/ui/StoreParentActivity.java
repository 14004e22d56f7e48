package com.dorvinex.booknboard.ui;

import android.os.AsyncTask;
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
import java.util.HashMap;
import java.util.List;

import app.net.HttpUtil;
import app.resources.StringRes;

/**
 * The book store: its catalogue, loaded from the store into MyApplication.storeBooks and listed
 * newest first; a tapped book is downloaded.
 */
public class StoreParentActivity extends AppCompatActivity implements DownloadListener {

	private final List<StoreBookVO> books = new ArrayList<StoreBookVO>();
	private ArrayAdapter<String> titles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(StringRes.menu_store);
		BookStoreConfig.configure(this);
		ListView list = new ListView(this);
		titles = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(titles);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new BookDownloadTask(StoreParentActivity.this).execute(books.get(position));
			}
		});
		setContentView(list);
		new CatalogueTask().execute();
	}

	/**
	 * Reads the store's catalogue, a book a line with tab-separated fields in the order of
	 * StoreBookVO's constructor; null when it can't be had or read.
	 */
	private class CatalogueTask extends AsyncTask<Void, Void, HashMap<String, StoreBookVO>> {
		@Override
		protected HashMap<String, StoreBookVO> doInBackground(Void... nothing) {
			String text = HttpUtil.httpGet(new String(BookStoreConfig.baseUrl) + "/catalogue",
					new String(BookStoreConfig.userName), new String(BookStoreConfig.password));
			if (text == null) {
				return null;
			}
			HashMap<String, StoreBookVO> catalogue = new HashMap<String, StoreBookVO>();
			try {
				for (String line : text.split("\n")) {
					if (line.isEmpty()) {
						continue;
					}
					String[] f = line.split("\t", -1);
					catalogue.put(f[6], new StoreBookVO(f[0], f[1], f[2], Long.parseLong(f[3]), f[4],
							Long.parseLong(f[5]), f[6], f[7], f[8], Long.parseLong(f[9])));
				}
			} catch (RuntimeException e) {
				return null;
			}
			return catalogue;
		}

		@Override
		protected void onPostExecute(HashMap<String, StoreBookVO> catalogue) {
			showCatalogue(catalogue);
		}
	}

	private void showCatalogue(HashMap<String, StoreBookVO> catalogue) {
		if (catalogue != null) {
			MyApplication.storeBooks.clear();
			MyApplication.storeBooks.putAll(catalogue);
		}
		books.clear();
		books.addAll(MyApplication.storeBooks.values());
		Collections.sort(books, new BookDateComparator());
		titles.clear();
		for (StoreBookVO book : books) {
			titles.add(book.mTitle);
		}
		if (catalogue == null || books.isEmpty()) {
			Toast.makeText(this, StringRes.error_store_list, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onDownloadFinished(DownloadResult result) {
		Toast.makeText(this, result.result == 0 ? result.path : getString(StringRes.error), Toast.LENGTH_LONG).show();
	}
}
