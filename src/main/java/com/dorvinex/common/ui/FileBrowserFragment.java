/*
 * Lets the user browse a storage folder and pick a file or, in "atdir" mode, the folder itself,
 * then hands the chosen path to the host activity's FileSelectionListener. The arguments set by
 * newInstance give the start folder, a comma-separated type filter, the recent paths and a
 * preselected path. onCreate and onActivityCreated settle currentDir, and onResume lists that
 * folder into the files array, which FileAdapter reads directly by index. While recent paths are
 * shown, files holds them first, then a null header slot, then the sorted folder contents. A long
 * press on a .pgn file opens a contextual bar whose delete renames the file to a .pgd sibling,
 * which the undo bar either renames back or deletes.
 */
package com.dorvinex.common.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;

import com.dorvinex.common.controller.UndoBarController;
import com.dorvinex.common.util.FileComparator;
import com.dorvinex.common.util.FileUtil;
import com.dorvinex.common.util.PreferenceSaver;
import com.dorvinex.common.util.RecentFilesUtil;

import app.net.DrawableResources;
import app.net.FeatureFlags;
import app.net.IdRes;
import app.common.res.LayoutRes;
import app.net.MenuRes;
import app.net.ResourceIds;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileBrowserFragment extends Fragment implements
		UndoBarController.UndoListener {

	/**
	 * Path from the "plp" argument; if that path exists, initCurrentDir opens it instead of the
	 * start folder.
	 */
	private String preselectedPath;
	/**
	 * Implemented by the host activity; onAttach casts the context to this type, so an activity
	 * that does not implement it fails when the fragment attaches.
	 */
	interface FileSelectionListener {
		void onFileSelected(String path);
	}

	/**
	 * Stays true until openEntry first runs; while it is true, files carries the recent entries
	 * and the header, and the adapter reports two view types.
	 */
	private boolean showRecent = true;
    /**
     * Taken from the first ordinary file row's label, so rows recolored gray or blue can be set
     * back to the theme colors.
     */
    protected ColorStateList defaultTextColors = null;
	/**
	 * Starts as an empty array rather than null, so hasRecent and the length checks need no null
	 * guard.
	 */
	private String[] recentPaths = new String[] {};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FeatureFlags.logDebug("LFF oC");
		// On API 21 and later the activity's window draws the system bar backgrounds.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			getActivity().getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
		// Reads the start folder, type filter and preselected path stored by newInstance; the
		// recent list under "prf" is read later, in loadRecentPaths.
		String value = getArguments().getString("storagepath");
		currentDir = new File(value);
		fileType = getArguments().getString("fty");
		preselectedPath = getArguments().getString("plp");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Removes whatever items the menu already holds, so only the browser's own items remain.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(MenuRes.menu_file_browser, menu);
	}

	/**
	 * Non-null while the contextual bar is open; long presses are ignored until
	 * onDestroyActionMode clears it.
	 */
	protected Object actionMode;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FeatureFlags.logDebug("LFF oCv");
		View result = inflater.inflate(LayoutRes.fragment_file_browser, container,
				false);
		listView = (ListView) result.findViewById(android.R.id.list);
		undoBar = new UndoBarController(
				result.findViewById(IdRes.undobar), this);

		// In "atdir" mode an extra button picks the folder currently shown rather than a file
		// inside it.
		if ("atdir".equals(fileType)) {
			Button btnSelectDir = (Button) result.findViewById(IdRes.btnSelectDir);
			btnSelectDir.setVisibility(View.VISIBLE);
			btnSelectDir.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onFileSelected(currentDir.getPath());
					}
				}
			});
		}
		return result;
	}
	/**
	 * Draws rows from the fragment's files array instead of its own list, so the fragment must
	 * call notifyDataSetChanged whenever it replaces that array.
	 */
	public static class FileAdapter extends ArrayAdapter<File> {
		public FileAdapter(FileBrowserFragment caller, int id) {
			super(caller.getContext(), id);
			inflater = LayoutInflater.from(caller.getContext());
			this.caller = caller;
		}

		private final LayoutInflater inflater;
		private final FileBrowserFragment caller;

		class ViewHolder {
			TextView label;

			public ViewHolder(View view) {
				label = (TextView) view.findViewById(IdRes.tvItem);
			}
		}

		@Override
		public File getItem(int position) {
			// Out-of-range positions give null, and so does the header slot, whose entry in files
			// is null.
			if (position >= 0 && position < caller.files.length) {
				return caller.files[position];
			}
			return null;
		}

		/**
		 * Goes up through openEntry, which ignores a null or unreadable parent, so at the top of
		 * the tree nothing happens.
		 */
		public void navigateUp() {
			caller.openEntry(caller.currentDir.getParentFile());
		}

		/**
		 * Only records the folder and redraws; the files array must already hold that folder's
		 * contents, as openEntry sets them before this runs.
		 */
		public void setDirectory(File f) {
			caller.currentDir = f;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return caller.files.length;
		}

		/**
		 * Type 1 marks only the header slot at index recentPaths.length; e.g. with two recent
		 * paths, position 2 is the header.
		 */
		@Override
		public int getItemViewType(int position) {
			String[] recs = caller.recentPaths;
			if (!caller.showRecent || recs.length == 0 || position != recs.length) {
				return 0;
			}
			return 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final boolean isHeader = getItemViewType(position) == 1;
			View v = convertView;
			// A recycled view is reused as it is; because the type check runs first, header rows
			// and file rows are not swapped.
			if (v == null) {
				if (isHeader) {
					v = inflater.inflate(LayoutRes.file_browser_row_header, parent,
							false);
					ViewHolder holder = new ViewHolder(v);
					v.setTag(holder);
				} else {
					v = inflater.inflate(LayoutRes.file_browser_row, parent, false);
					ViewHolder holder = new ViewHolder(v);
					v.setTag(holder);
				}
			}
			ViewHolder holder = (ViewHolder) v.getTag();
			String[] rps = caller.recentPaths;
			if (caller.showRecent && rps.length > 0 && position == rps.length) {
				// It's the header view
				return v;
			}
			if (position >= caller.files.length) {
				return v;
			}

			// Recent entries sit before the header, so any position below recentPaths.length is a
			// recent entry.
			boolean isRecent = caller.showRecent && position < rps.length;
			TextView label = (TextView) v.findViewById(IdRes.tvItem);
			// Only non-recent rows are sampled, since recent rows are recolored gray.
			if (caller.defaultTextColors == null && !isRecent) {
				caller.defaultTextColors = label.getTextColors();
			}
			File file = caller.files[position];
			label.setText(file.getName());
			ImageView iv = (ImageView) v.findViewById(IdRes.icPGNIcon);
			if (file.isFile()) {
				if (isRecent) {
					iv.setBackgroundResource(DrawableResources.ic_pgn_recent);
				} else if (FileUtil.isPgnFile(file
						.getName())) {
					iv.setBackgroundResource(DrawableResources.ic_pgn_default);
				} else {
					iv.setBackgroundResource(DrawableResources.ic_file);
				}
				if (isRecent) {
					label.setTextColor(Color.GRAY);
				} else  if (!TextUtils.isEmpty(caller.pendingName) 
						&& caller.pendingName.equals(file.getName())) {
					label.setTextColor(Color.BLUE);
				} else {
					label.setTextColor(caller.defaultTextColors);
				}
			} else if (file.isDirectory()) {
				iv.setBackgroundDrawable(getContext().getResources().getDrawable(DrawableResources.ic_folder));
				// Before any file row has supplied default colors, folders fall back to black.
				if (caller.defaultTextColors != null) {
					label.setTextColor(caller.defaultTextColors);
				} else {
					label.setTextColor(Color.BLACK);
				}
			}
			return v;
		}

		@Override
		public int getViewTypeCount() {
			if (caller.showRecent) {
				return 2;
			}
			return 1;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	public FileAdapter adapter;

	/**
	 * The long-pressed file and its row view, kept for the contextual actions, the fade-out and
	 * undo.
	 */
	File selectedFile;
	View selectedView;
	/**
	 * Name of a newly created file, shown in blue; onActivityResult clears it 700 ms later.
	 */
	private String pendingName;
	File currentDir;
	String fileType;
	/**
	 * Read by FileAdapter by index; reloadFiles, onResume and openEntry each replace it.
	 */
	private File[] files;
	ListView listView;
	private FileSelectionListener listener;
	final Handler handler = new Handler();
	private UndoBarController undoBar;
	private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(MenuRes.contextual_file_options, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		// Both actions end the bar; onDestroyActionMode then clears actionMode and redraws the
		// rows, which drops the blue highlight.
		@SuppressLint("NewApi")
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			String file = selectedFile.getAbsolutePath();

			if (item.getItemId() == IdRes.menu_context_delete) {
				deleteFile(file);
			} else if (item.getItemId() == IdRes.menu_context_share) {
				FileUtil.sharePgnFile(getContext(),
						selectedFile);
			}
			mode.finish();
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			actionMode = null;
			adapter.notifyDataSetChanged();
		}

	};

	public FileBrowserFragment() {
	}
	
	/**
	 * Request code that NewFileDialog passes straight to onActivityResult; the two values must
	 * agree.
	 */
	private static final int respInt = 1;

	/**
	 * Rebuilds files from disk; a directory that can't be listed (listFiles gives null) shows no
	 * files.
	 */
	private void reloadFiles() {
		
		FeatureFlags.logDebug("LFF lF");
		files = currentDir.listFiles(fileFilter(fileType));
		if (files == null) {
			files = new File[0];
		}

		java.util.Arrays.sort(files,
				new FileComparator());
		// Recent entries are merged only after sorting, so they stay ahead of the header instead
		// of being sorted in with the folder contents.
		if (showRecent) {
			combineRecentAndFiles();

		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Argument keys: "storagepath" is the start folder, "fty" the comma-separated type patterns,
	 * "prf" the comma-separated recent paths, "plp" the preselected path.
	 */
	public static FileBrowserFragment newInstance(String sdcardPath,
			String fileTypes, String recent, String preselectedPath) {
		FileBrowserFragment f = new FileBrowserFragment();
		Bundle b = new Bundle();
		b.putString("storagepath", sdcardPath);
		b.putString("fty", fileTypes);
		b.putString("prf", recent);
		b.putString("plp", preselectedPath);
		f.setArguments(b);
		return f;
	}

	private void combineRecentAndFiles() {
		// Adds one extra slot for the null header, but only when there are recent paths; e.g. 2
		// recent paths and 3 files give 6 slots: r0, r1, header, f0, f1, f2.
		int extra = hasRecent() ? recentPaths.length + 1 : recentPaths.length;
		File[] newfiles = new File[files.length + extra];
		int rp = 0, fp = 0;
		for (; rp < recentPaths.length;) {
			// The index rp++ is evaluated before the right side, so rp - 1 on the right is the
			// slot being filled.
			newfiles[rp++] = new File(recentPaths[rp - 1]);
		}
		if (hasRecent()) {
			newfiles[rp++] = null; // Header
		}
		for (; fp < files.length;) {
			newfiles[rp++] = files[fp++];
		}
		files = newfiles;
	}

	private String[] filterExisting(String[] paths) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < paths.length; i++) {
			String p = paths[i];
			// Empty strings from the split are dropped, along with paths that no longer exist.
			if (!TextUtils.isEmpty(p) && new File(p).exists()) {
				// Avoid nonexistent paths
				l.add(p);
			}
		}
		return l.toArray(new String[l.size()]);
	}

	private void initCurrentDir() {
		// A preselected path that exists wins and shows the tip; one that does not exist leaves
		// the start folder unchanged.
		if (!TextUtils.isEmpty(preselectedPath)) {
			String p = preselectedPath;
			if (new File(p).exists()) {
				currentDir = new File(p);
				showTipOnce();
			}
		} else {
			// Without a preselection, the first entry the folder filter accepts becomes the start
			// folder; if there is none, the start folder stays.
			File[] files = currentDir.listFiles(RecentFilesUtil
					.chessFolderFilter());
			if (files != null && files.length > 0) {
				currentDir = files[0];
			}
		}
	}

	private void loadRecentPaths() {
		FeatureFlags.logDebug("LFF sRF");
		String p = getArguments().getString("prf");
		if (!TextUtils.isEmpty(p)) {
			recentPaths = p.split(",");
			recentPaths = filterExisting(recentPaths);
		}
	}

	private void updateTitle() {
		if (getActivity() != null) {
			getActivity().setTitle(currentDir.getPath());
		}
	}

	/**
	 * The preference defaults to true and is set false on the first showing, so the tip appears
	 * only once.
	 */
	private void showTipOnce() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getContext());
		if (prefs.getBoolean("file_browser_tip", true)) {
			Toast.makeText(getContext(), ResourceIds.file_tip_more_options,
					Toast.LENGTH_LONG).show();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("file_browser_tip", false);
			PreferenceSaver.applyChanges(editor);
		}
	}

	private void deleteFile(final String file) {
		// Deleting is a rename to a .pgd sibling, which fileFilter hides; onRestore renames it
		// back and onDiscard removes it.
		selectedFile.renameTo(new File(file + ".pgd"));
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			if (selectedView != null) {
				// The row fades out over 600 ms before the list reloads; alpha is then reset
				// because the same view is reused for other rows.
				selectedView.animate().setDuration(600).alpha(0)
						.withEndAction(new Runnable() {

							@Override
							public void run() {
								reloadFiles();
								selectedView.setAlpha(1);
							}
						});
			}
		} else {
			reloadFiles();
		}

		undoBar.showUndoBar(false,
				getString(ResourceIds.file_deleted), null);
	}

	/**
	 * Runs 200 ms after openEntry has replaced files: it records the folder, updates the title and
	 * scrolls to the top.
	 */
	public void scrollToDir(File f) {
		adapter.setDirectory(f);
		updateTitle();
		listView.setSelectionFromTop(0, 0);

	}

	@Override
	public void onDiscard() {
		// Makes the pending deletion final by removing the renamed copy.
		if (selectedFile != null) {
			new File(selectedFile.getAbsolutePath() + ".pgd").delete();
		}
	}

	@Override
	public void onRestore(Parcelable p) {
		new File(selectedFile.getAbsolutePath() + ".pgd")
				.renameTo(selectedFile);
		// The reload runs on the UI thread because it updates the adapter.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				reloadFiles();
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FeatureFlags.logDebug("LFF oAC");
		// After recreation, the folder saved by onSaveInstanceState replaces the argument folder,
		// and initCurrentDir is skipped so the preselection is not applied a second time.
		if (savedInstanceState != null) {
			currentDir = new File(savedInstanceState.getString("current_dir"));
		}
		loadRecentPaths();
		if (savedInstanceState == null) {
			initCurrentDir();
		}
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case respInt:
			// NewFileDialog built this path, and it already ends in .pgn.
			final String path = intent.getStringExtra("iefnm");
			getActivity().getWindow().setSoftInputMode(
					 WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			final File f = new File(path);
			pendingName = f.getName();

			boolean ok = false;
			try {
				// createNewFile gives false when the file already exists, which leads to the error
				// toast.
				ok = f.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if (ok) {
				reloadFiles();
				// The 700 ms delay leaves the new row shown in blue before the listener receives
				// the path.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (listener != null) {
							listener.onFileSelected(path);
						}
						FileBrowserFragment.this.pendingName = null;
					}
				}, 700);
			} else {
				Toast.makeText(getContext(), ResourceIds.error, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		listener = (FileSelectionListener) context;
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		FeatureFlags.logDebug("LFF oOIS " + item.getTitle());
		if (item.getItemId() == IdRes.menu_up) {
			if (adapter != null)
				adapter.navigateUp();
		} else if (item.getItemId() == IdRes.menu_new_file) {
			NewFileDialog
					.newInstance(currentDir.getAbsolutePath()).show(getChildFragmentManager(), "efndlg");
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lists the current folder again on every resume, so changes made while the fragment was
		// paused appear.
		files = currentDir.listFiles(fileFilter(fileType));
		if (recentPaths != null && files == null) {
			files = new File[recentPaths.length];
			for (int i = 0; i < recentPaths.length; i++) {
				files[i] = new File(recentPaths[i]);
			}
		}
		if (files == null) {
			return;
		}
		// A new adapter is built on every resume, and the item listeners below are set again along
		// with it.
		adapter = new FileAdapter(
				this, IdRes.tvItem);
		java.util.Arrays.sort(files,
				new FileComparator());
		if (showRecent) {
			combineRecentAndFiles();
		}
		listView.setAdapter(adapter);
		updateTitle();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The header slot gives null here, which openEntry ignores.
				File path = (File) parent.getItemAtPosition(position);
				openEntry(path);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (actionMode != null) {
					return false;
				}
				selectedView = view;
				// The list position indexes files directly, so recent rows and the header count
				// toward it.
				File file = files[position];
				// Only .pgn files, matched case-insensitively, get the contextual bar; folders and
				// the header row do not.
				if (file == null || !file.isFile()
						|| !file.getName().toLowerCase().endsWith(".pgn")) {
					return false;
				}
				actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
				// Starting a new selection makes any earlier deletion still waiting on undo final,
				// by removing its .pgd copy.
				if (selectedFile != null) {
					new File(selectedFile.getAbsolutePath() + ".pgd").delete();
				}
				selectedFile = file;
				((TextView) view.findViewById(IdRes.tvItem))
						.setTextColor(Color.BLUE);
				return true;
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("current_dir", currentDir.getPath());
	}

	protected void openEntry(final File f) {
		System.out.println("new path " + f);
		// Null comes from the header row or from going up past the root.
		if (f == null || !f.canRead()) {
			System.out.println("cannot read");
			return;
		}
		// Once the user opens anything, recent entries are dropped for good, and reloadFiles no
		// longer merges them.
		showRecent = false;
		if (f.isDirectory()) {
			System.out.println("is directory, mFileType " + fileType);

			File[] files = f.listFiles(fileFilter(fileType));
			// A folder that can't be listed keeps the current view and shows a toast.
			if (files != null) {
				this.files = files;
				java.util.Arrays.sort(files, new FileComparator());

				adapter.notifyDataSetChanged();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						scrollToDir(f);
					}
				}, 200);
			} else {
				Toast.makeText(FileBrowserFragment.this.getContext(),
						ResourceIds.msg_cannot_go_up, Toast.LENGTH_LONG).show();
			}

		} else {
			System.out.println("setting result");
			FileSelectionListener p = listener;
			if (p != null) {
				p.onFileSelected(f.getPath());
			}
		}
	}

	/**
	 * An empty fileType accepts every visible entry. Otherwise each comma-separated part is a
	 * regular expression that must match the whole lowercased absolute path, e.g. .*\.pgn accepts
	 * /sdcard/A.PGN. Folders always pass so the user can open them, and hidden entries and .pgd
	 * files are always rejected.
	 */
	public FileFilter fileFilter(final String fileType) {
		return new FileFilter() {

			@Override
			public boolean accept(File file) {
				if (TextUtils.isEmpty(fileType)) {
					return !file.isHidden()
							&& !file.getAbsolutePath().endsWith(".pgd");
				}
				String[] types = fileType.split(",");
				boolean ok = false;
				for (String t : types) {
					ok = file.getAbsolutePath().toLowerCase().matches(t);
					if (ok) {
						break;
					}
				}
				return !file.isHidden() && (file.isDirectory() || ok)
						&& !file.getAbsolutePath().endsWith(".pgd");
			}

		};
	}

	/**
	 * True when at least one recent path survived filterExisting.
	 */
	public boolean hasRecent() {
		return recentPaths.length > 0;
	}

}
