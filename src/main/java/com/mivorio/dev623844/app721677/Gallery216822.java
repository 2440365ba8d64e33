/*
 * Shows the bundled gallery photos as a grid of square thumbnails, each of which can be opened,
 * set as wallpaper or shared. PhotoAdapter binds asset names from a string-array resource and
 * loads their bitmaps through the shared cache. Each view holder reports taps to onItemClick and
 * builds a context menu whose item ids are adapter positions. A wallpaper choice first passes a
 * storage-permission check under request code 2, and pendingItemId carries the position until
 * setWallpaper runs, either at once or from onRequestPermissionsResult. The wallpaper is either
 * streamed straight to WallpaperManager or copied into a public Pictures folder and offered
 * through a chooser. Sharing sends a content URI that FileAssetProvider serves.
 */
package com.mivorio.dev623844.app721677;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery216822 extends MivorioActivity implements ItemClickListener {
    /**
     * Adapter over the photo_index_files array. Each position maps to one asset under
     * Gallery216822/gallery_0/.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Squares its thumbnail, forwards clicks by position, and registers a context menu only
         * when wallpaper or sharing is enabled.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener listener = null;

            public PhotoViewHolder(View view, int thumbnailSize, ItemClickListener listener) {
                super(view);
                this.listener = listener;
                view.setOnClickListener(this);

                // The static flags are read at construction, so a holder built while both are off
                // never shows a context menu.
                if(wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Width and height both equal thumbnailSize, so each cell is the square sized
                    // by the column calculation in onCreate.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(lp);
                }
            }

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // getAdapterPosition gives RecyclerView.NO_POSITION (-1) when the holder has
                    // lost its place, and onItemClick receives whatever value comes back.
                    final int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu,
                                            View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each menu item's id, and the group id tells
                // onContextItemSelected which action was picked.
                int itemId = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(PHOTO_CONTEXTMENU_WALLPAPER_GROUP, itemId, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(PHOTO_CONTEXTMENU_SHARE_GROUP, itemId, 0, R.string.photo_context_menu_share);
                }
            }
        }

        private final LayoutInflater inflater;

        /**
         * Shared cache from getInstance. getBitmap returns a non-null drawable when it can supply
         * one right away, and it is handed the load task together with the name.
         */
        private BitmapCache imageLoader = null;

        int photoFilesArrayId = R.array.Gallery216822_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private int thumbnailSize;

        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = BitmapCache.getInstance(context);
            resources = context.getResources();
            // Read once at construction, so the item count and the bound names follow this array
            // for the adapter's lifetime.
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Load proper bitmap for ImageView
            PhotoViewHolder photoViewHolder = (PhotoViewHolder)holder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null){
                // The entry "a.jpg" becomes "Gallery216822/gallery_0/a.jpg", which serves both as
                // the cache key and as the view's tag.
                String assetName = "Gallery216822/gallery_0/" + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(photoViewHolder.thumbnail, assetName);
                // The tag marks which asset this recycled view is bound to while no drawable is
                // set. It is cleared once a cached drawable is applied directly.
                photoViewHolder.thumbnail.setTag(assetName);
                BitmapDrawable cachedImage = imageLoader.getBitmap(assetName, task);

                if (cachedImage != null) {
                    photoViewHolder.thumbnail.setImageDrawable(cachedImage);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                final ViewGroup parent, int viewType /* Unused */) {
            // Passing the parent with attachToRoot false gives the cell the RecyclerView's layout
            // params without adding it to the parent here.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(itemView, thumbnailSize, clickListener);
        }
    }

    /**
     * Group ids tell the menu actions apart in onContextItemSelected, while item ids carry the
     * adapter position.
     */
    private static final int PHOTO_CONTEXTMENU_WALLPAPER_GROUP = 1;
    private static final int PHOTO_CONTEXTMENU_SHARE_GROUP = 3;

    /**
     * Evaluated once when the class loads. If LicenseCheck reports a restriction, the wallpaper
     * menu entry and setWallpaper stay off for the whole process.
     */
    private static boolean wallpaperEnabled = !LicenseCheck.isRestricted();
    private static boolean shareEnabled = true;

    /******************************************************
     * Ad stuff
     */
    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();

    /******************************************************
    * Members for activity
    */
    Gallery216822.PhotoAdapter adapter;

    /**
     * Stays -1 until onCreate loads the saved index from PreferenceHelper.
     */
    int cachedIndex = -1;
    private int selectedIndex = -1;

    /**
     * Set just before the stream goes to WallpaperManager and cleared on failure, so the receiver
     * shows its toast only for changes this activity started.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy. It shows
     * the toast once per pending change and then clears the flag.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    
    /**
     * Zero until onCreate computes it from the display size.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * VERTICAL selects the spaced grid. HORIZONTAL and any other value fall back to a linear list.
     */
    private int layoutMode = RecyclerView.VERTICAL;

    private Uri copyAssetToPictures(int itemId, boolean wallpaper) {
        Uri result = null;
        File outFile = null;
        String assetPathStr = getAssetPath(itemId);

        if(assetPathStr != ""){
            Uri assetUri = Uri.parse(assetPathStr);

            if (assetUri != null) {
        // copy to Pictures folder
                String fileName = assetUri.getLastPathSegment();
                // The extension keeps its dot, so "a.jpg" gives ".jpg".
                String ext = fileName.substring(fileName.lastIndexOf("."));
                String baseName = "image";

                // Wallpaper copies use "wallpaper" as their base name. Other copies use the whole
                // file name, so the base "a.jpg" and extension ".jpg" give "a.jpg.jpg".
                if (wallpaper) {
                    baseName = "wallpaper";
                    if (fileName != null && !"".equals(fileName)) {
                        ext = fileName.substring(fileName.lastIndexOf("."));
                    } else {
                        ext = ".jpg";
                    }
                } else {
                    if (fileName != null && !"".equals(fileName)) {
                        ext = fileName.substring(fileName.lastIndexOf("."));
                        baseName = fileName;
                    } else {
                        ext = ".jpg";
                    }
                }

                File path = null;
                // Froyo and later ask for the public Pictures directory. Older releases build the
                // same folder path under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    path = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Gun Wallpapers");
                } else {
                    path = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "Gun Wallpapers");
                }
                
                // Creates the whole folder chain the first time it is needed.
                if (!path.exists()) {
                    path.mkdirs();
                }

                String picturePath = path.getAbsolutePath();

                if (picturePath != null) {
                    // Picks the first free name, such as wallpaper.jpg, then wallpaper1.jpg,
                    // wallpaper2.jpg, and so on.
                    picturePath = uniqueFileName(picturePath, baseName, ext);
                }

                if (picturePath != null) {
                    result = Uri.parse(picturePath);

                    if (result != null) {
                        outFile = new File(result.getPath());
                    }
                }


                if (outFile != null) {
                    try {
                        // openFd needs the asset stored uncompressed. An IOException here or in
                        // the copy is printed and the broadcast is skipped.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetPathStr);
                        
                        copyStream(afd, outFile);
                        // Asks the media scanner to index the new file so it shows up in the media
                        // store.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Looks up the image's media-store id by absolute path and returns its content URI. If there
     * is no match and the file exists, it inserts a row and returns the resulting URI; otherwise
     * it returns null.
     */
    private static Uri findMediaUri(Context ctx, File imageFile) {
        String imagePath = imageFile.getAbsolutePath();

        Cursor cursor = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { imagePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Only the first match is used, and the cursor is closed before the URI is built.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, imagePath);
            return ctx.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    /**
     * Probes names until one does not exist, starting with base+ext and then base1+ext, base2+ext,
     * and so on.
     */
    private static String uniqueFileName(String path, String baseName, String ext) {
        String fileName = baseName + ext;

        File test = new File(path, fileName);
        int index = 0;

        while (test.exists()) {
            index++;
            fileName = baseName + index + ext;
            test = new File(path, fileName);
        }

        return "file://" + path + File.separator + fileName;
    }

    /**
     * Copies the asset to the file in 8 KB chunks through buffered streams. Failures are printed
     * and rethrown, and the finally block closes both streams.
     */
    private static void copyStream(AssetFileDescriptor afd, File outFile) throws IOException {
        InputStream inStream = null;
        BufferedOutputStream outBuffer = null;

        try {
            byte buff[] = new byte[8192];

            // The descriptor's own stream yields only this asset's bytes, not the whole package
            // file.
            inStream = new BufferedInputStream(afd.createInputStream());
            outBuffer = new BufferedOutputStream(new FileOutputStream(outFile));

            int len = 0;

            while ((len = inStream.read(buff)) != -1) {
                outBuffer.write(buff, 0, len);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (inStream != null)
                {
                    inStream.close();
                }
                if (outBuffer != null)
                {
                    // Closing the buffered output flushes its last chunk, so the file is complete
                    // only after this runs.
                    outBuffer.close();
                }
            } catch (IOException ve) {
                ve.printStackTrace();
                throw ve;
            }
        }
    }

    /**
     * Maps a position through the photo_files array to "Gallery216822/gallery_0/<name>", or to ""
     * when that entry is empty. A position outside the array throws.
     */
    private String getAssetPath(int itemId) {
        String assetName;
        String assetPath = "";

        Resources resources = getResources();

        String[] files = resources.getStringArray(R.array.Gallery216822_photo_files);
        assetName = files[itemId];
        if(!"".equals(assetName)){
            assetPath = "Gallery216822/gallery_0/" + assetName;
        }
        return assetPath;
    }

    /**
     * On Gingerbread and later, or when WallpaperSupport.useChooser() is true, the
     * copy-and-chooser path runs. Otherwise the asset stream goes straight to WallpaperManager.
     */
    private void setWallpaper(int itemId) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.useChooser()) {
                attachAsWallpaper(itemId);
            } else {
                String assetPath = getAssetPath(itemId);
                if (assetPath != "") {
                    try {
                        // Set before setStream, so the ACTION_WALLPAPER_CHANGED broadcast that
                        // follows finds the flag on and shows the success toast.
                        wallpaperPending = true;

                        InputStream imgInputStream = getResources().getAssets().open(assetPath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);

                        try {
                            wm.setStream(imgInputStream);
                        } finally {
                            // The inner finally closes the asset stream whether setStream succeeds
                            // or throws.
                            imgInputStream.close();
                        }
                    } catch (IOException e) {
                        // Cleared on failure so that a later, unrelated wallpaper change does not
                        // show the success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Copies the asset into Pictures, resolves a media-store URI for the copy, and offers it
     * through an ACTION_ATTACH_DATA chooser. If no activity handles that intent, it uses
     * WallpaperSupport's fallback or sets the wallpaper directly.
     */
    private void attachAsWallpaper(int itemId) {
        if (wallpaperEnabled) {
            String assetPath = getAssetPath(itemId);
            if (assetPath != "") {
                // wallpaperEnabled is true here, so the copy is named "wallpaper" with the next
                // free number.
                Uri outputFilePath = copyAssetToPictures(itemId, wallpaperEnabled);
                File file = new File(outputFilePath.getPath());
                Uri uri = findMediaUri(this, file);

                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // These grants let the chosen app read and write the media URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {

                        startActivity(chooserIntent);

                    } catch (ActivityNotFoundException exception) {

                        // The WallpaperSupport fallback is tried first. Only when it is
                        // unavailable is the asset streamed to WallpaperManager here.
                        if(WallpaperSupport.isFallbackAvailable()){
                            WallpaperSupport.openFallback(this);
                        }  else {

                            try {

                                if (assetPath != "") {
                                    try {
                                        wallpaperPending = true;

                                        InputStream imgInputStream = getResources().getAssets().open(assetPath);
                                        WallpaperManager wm = WallpaperManager.getInstance(this);

                                        try {
                                            wm.setStream(imgInputStream);
                                        } finally {
                                            imgInputStream.close();
                                        }

                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e) {
                                // ignored
                            }
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public final void onItemClick(int position) {
        try {
            // Because the class is looked up by name, the tap is dropped without error when the
            // class cannot be found.
            Class<?> contentClass = Class.forName("com.mivorio.dev623844.app721677.Gallery216822_Content");
            Intent intent = new Intent(this, contentClass);
            
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            Navigator.startActivity(this, intent);
        } catch (ClassNotFoundException ignore) {
            return;
        }
    }

    @Override
    protected final boolean isRootActivity() {
        return false;
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTypeName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery216822_activity_title);
    }

    @Override
    protected final boolean shouldShowAds() {
        return adHelper.isAdEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void initAdLayout() {
        super.initAdLayout();
        AdManager.loadBanner(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position set in onCreateContextMenu. NO_POSITION skips the
        // switch and goes to the base class.
        int id = item.getItemId();

        if (id != RecyclerView.NO_POSITION) {

            switch(item.getGroupId()) {
                case PHOTO_CONTEXTMENU_WALLPAPER_GROUP:
                    if (wallpaperEnabled) {
                        // Request code 2 links this request to onRequestPermissionsResult, and
                        // pendingItemId keeps the position until the answer arrives.
                        permissionRequestCode = 2;
                        pendingItemId = id;

                        // Check if we have the storage permission
                        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if(permission != PackageManager.PERMISSION_GRANTED) {

                            // If the user has declined before, a dialog explains the need first.
                            // OK asks again and Cancel drops the request.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                String title = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        switch (which){
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(
                                                        Gallery216822.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };

                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(title)
                                        .setPositiveButton(android.R.string.ok, dialogClickListener)
                                        .setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();

                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }

                        } else {
                            // The permission is already held, so the wallpaper is set right away.
                            setWallpaper(pendingItemId);
                        }
                    }
                    return true;

                case 2:
                    return true;

                case PHOTO_CONTEXTMENU_SHARE_GROUP:

                    if(shareEnabled) {
                        Intent intent = null;
                        if (shareEnabled) {
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String assetPath = getAssetPath(id);
                            if (assetPath != "") {
                                String contentUri = "content://com.mivorio.dev623844.app721677.provider.FileAssetProvider";
                                contentUri += "/";
                                contentUri += assetPath;

                                Uri fileUri = Uri.parse(contentUri);
                                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                                // Wrapping the send intent in a chooser makes the user pick the
                                // receiving app each time.
                                intent = Intent.createChooser(intent, getString(R.string.share_using));
                            } else {
                                intent = null;
                            }
                        }

                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;

                default:
                    return super.onContextItemSelected(item);
            }

        }

        return super.onContextItemSelected(item);
    }

    /**
     * Holds the position waiting on the permission answer. Both the immediate and the deferred
     * setWallpaper calls read it.
     */
    private int pendingItemId;
    int permissionRequestCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        // Paired with the unregister in onDestroy, so the receiver is registered for as long as
        // the activity exists.
        registerReceiver(wallpaperReceiver, filter);

        if (cachedIndex == -1) {
            cachedIndex = PreferenceHelper.getSavedIndex(this);   
        }
        
        initActivity();

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Starts from a third of the shorter screen side. On a 1920x1080 display that gives
            // 360, and 1920/360 is 5.33.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up when the width is not an exact multiple, so 5 becomes 6
            // in the 1920x1080 example.
            if (columnCount < (double) display.getWidth() / (double) thumbnailSize) {
                columnCount += 1;
            }
            
            // Shrinks the cells so the columns fill the width exactly, for example 1920/6 = 320.
            // On 1080x1920 it stays at 360 with 3 columns.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            switch ( layoutMode ) {
            case RecyclerView.HORIZONTAL:
                layoutManager = new LinearLayoutManager(this);
                break;
            case RecyclerView.VERTICAL:
                layoutManager = new GridLayoutManager(this, columnCount);
                break;
            default:
                layoutManager = new LinearLayoutManager(this);
                break;
            }
            
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, thumbnailSize, this);

            // The spacing decoration is added only for the grid layout.
            if ( layoutMode == RecyclerView.VERTICAL ) {
                final float dimens = 4;
                recyclerView.addItemDecoration(
                        new SpacingItemDecoration(this, dimens)
                );
            }
            recyclerView.setAdapter(adapter);
        }

        AdManager.loadBanner(this, findViewById(R.id.contentAdLayout));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

        // Only code 2, the wallpaper storage request, is handled here. Other codes go to the base
        // class.
        if(requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Make sure the storage permission was granted
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Uses the position saved when the menu item was chosen. An empty or denied result
            // does nothing.
            setWallpaper(pendingItemId);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
}
