/*
 * A file picker. A navigation drawer lists the storage roots returned by FileUtil, and each menu
 * item's id is its index into storageRoots. Choosing the first or second root shows a
 * FileBrowserFragment for it. The fragment reports the chosen file to onFileSelected, which turns
 * an .epd file into a sibling .pgn file and returns the final path under "KEY_FILE_PATH". Write
 * permission is requested on start, and the fragment's list is refreshed once it is granted.
 */
package com.dorvinex.common.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import galtetix.pgn.PGNSyntaxError;

import com.google.android.material.navigation.NavigationView;

import app.net.AnimResources;
import app.net.DrawableResources;
import app.net.IdRes;
import app.chess.base.LayoutRes;
import app.net.ResourceIds;
import app.pgn.PgnExporter;

import com.dorvinex.common.util.FileUtil;
import com.dorvinex.common.util.PermissionUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;

public class FileBrowserActivity extends CommonNoToolbarActivity implements
    NavigationView.OnNavigationItemSelectedListener,
    FileBrowserFragment.FileSelectionListener {
  /**
   * Drawer item i shows and opens storageRoots.get(i).
   */
  ArrayList<String> storageRoots;
  private String fileType;
  private FileBrowserFragment currentFragment;

  /**
   * Packages whose names start with the prefix checked here finish with the default animation;
   * every other package gets the fade and slide.
   */
  private void applyExitTransition() {
    String packageName = getPackageName();
    if (packageName != null && !packageName.startsWith("com.example.ichess")) {
      overridePendingTransition(AnimResources.fade_in,
          AnimResources.right_slide_out);
    }
  }

  /**
   * Accepts only directories named "chess" or "pgn", in any letter case; plain files are always
   * rejected.
   */
  public static FileFilter chessFileFilter() {
    return new FileFilter() {

      @Override
      public boolean accept(File pathname) {
        boolean acceptable = false;
        if (pathname.isDirectory()
            && ("chess".equalsIgnoreCase(pathname.getName()) || "pgn"
            .equalsIgnoreCase(pathname.getName())))
          acceptable = true;
        return acceptable;
      }
    };
  }

  @Override
  public boolean onNavigationItemSelected(MenuItem menuItem) {
    int id = menuItem.getItemId();
    String path = storageRoots.get(id);
    // Only the first two roots open a browser; any other item just closes the drawer.
    if (id == 0 || id == 1) {
      // A removable card on the second root only triggers a warning; the root is still opened.
      if (id == 1 && path.startsWith("/storage/")
          && !path.contains("emulated")) {
        Toast.makeText(this, ResourceIds.msg_sdcard_save_error,
            Toast.LENGTH_LONG).show();
      }
      // A root picked from the drawer opens without recent files or a last path.
      currentFragment = FileBrowserFragment.newInstance(path, fileType,
          null, null);

      FragmentTransaction t = getSupportFragmentManager().beginTransaction();

      t.replace(IdRes.content_main, currentFragment);
      t.commit();

    }
    DrawerLayout viewById = (DrawerLayout) findViewById(IdRes.drawer_layout);
    viewById.closeDrawer(Gravity.START);
    return true;
  }

  /**
   * Listener for a file selection
   */
  @Override
  public void onFileSelected(String filePath) {
    // For /x/a.epd the companion file is /x/a.epd.pgn. It is reused if it exists and exported
    // otherwise; if the export fails, the .epd path is returned unchanged.
    if (filePath.endsWith(".epd")) {
      File epdFile = new File(filePath);
      File parentDir = epdFile.getParentFile();
      File pgnFile = new File(parentDir, epdFile.getName() + ".pgn");
      boolean exists = pgnFile.exists();
      if (exists) {
        filePath = pgnFile.getPath();
      } else {
        try {
          PgnExporter pgnExporter = new PgnExporter();
          pgnExporter.exportToFile(filePath, pgnFile);
          filePath = pgnFile.getPath();
        } catch (IOException e) {

          e.printStackTrace();
        } catch (PGNSyntaxError e) {
          e.printStackTrace();
        }
      }
    }

    Intent intent = new Intent();
    intent.putExtra("KEY_FILE_PATH", filePath);
    setResult(RESULT_OK, intent);
    finish();
    // overridePendingTransition takes effect only when called right after finish().
    applyExitTransition();
  }

  @Override
  public void onBackPressed() {
    // An open drawer takes the back press first; the screen closes on the next one.
    DrawerLayout drawer = (DrawerLayout) findViewById(IdRes.drawer_layout);
    if (drawer.isDrawerOpen(Gravity.START)) {
      drawer.closeDrawer(Gravity.START);
    } else {
      super.onBackPressed();
      applyExitTransition();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutRes.layout_file_browser);
    storageRoots = FileUtil.getStorageDirectories(this);
    Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
    setSupportActionBar(toolbar);
    Intent intent = getIntent();
    String lastPath = null;
    String recentFiles = null;
    if (intent != null) {
      // Without an intent, all three stay null and the fragment opens with none of them.
      fileType = intent.getStringExtra("file_type");
      recentFiles = intent.getStringExtra("recent_files");
      lastPath = intent.getStringExtra("LAST_FILE_PATH");
    }

    DrawerLayout drawer = (DrawerLayout) findViewById(IdRes.drawer_layout);
    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
        toolbar, ResourceIds.navigation_drawer_open,
        ResourceIds.navigation_drawer_close);
    drawer.setDrawerListener(toggle);
    toggle.syncState();
    NavigationView navigationView = (NavigationView) findViewById(IdRes.nav_view);
    Menu menu = navigationView.getMenu();
    SubMenu subMenu = menu.addSubMenu(ResourceIds.local_storage);
    for (int i = 0; i < storageRoots.size(); i++) {
      // Item ids are the list indexes, which onNavigationItemSelected relies on; order 100 places
      // them after any existing items.
      subMenu.add(0, i, 100, storageRoots.get(i));
      subMenu.getItem(i).setIcon(DrawableResources.ic_sd_storage);
    }

    navigationView.setNavigationItemSelectedListener(this);
    // A recreated activity keeps the restored fragment instead of opening the first root again.
    if (savedInstanceState == null) {
      if (storageRoots == null || storageRoots.size() <= 0) {
        Toast.makeText(this, ResourceIds.msg_no_storage, Toast.LENGTH_LONG)
            .show();
      } else {
        String startingRoot = storageRoots.get(0);
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();

        currentFragment = FileBrowserFragment
            .newInstance(startingRoot, fileType, recentFiles, lastPath);
        t.replace(IdRes.content_main, currentFragment);
        t.commit();
      }
    }

    // Request code 1 is the one the result callback checks before refreshing.
    if (!PermissionUtil.hasWriteStoragePermission(this)) {
      PermissionUtil.requestWriteStoragePermission(this, 1);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
      String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the first result is checked; an empty result array or a denial shows the storage error
    // toast.
    if (grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      if (requestCode == 1) {
        if (currentFragment != null) {
          // Refreshes the fragment's list so files readable only with the new permission appear.
          currentFragment.adapter.notifyDataSetChanged();
        }
      }
    } else {
      Toast.makeText(this, ResourceIds.permission_err_read_write_storage,
          Toast.LENGTH_LONG).show();
    }
  }

}
