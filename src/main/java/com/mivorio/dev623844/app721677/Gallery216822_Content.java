/*
 * Shows a swipeable, full-screen pager of gallery photos stored under the app's assets, with
 * optional captions, sharing and a set-as-wallpaper action. PhotoPagerAdapter builds one
 * PhotoViewerFragment per entry of the photo file array and keeps weak references by position, so
 * a caption toggle can reach pages that are still alive. Sharing copies the asset into private
 * storage and hands out a provider URI. Setting a wallpaper first asks for storage write
 * permission, then copies the asset to the public pictures folder, looks up its media store URI
 * and opens a set-as chooser, with WallpaperManager as the fallback. The captionsShown flag
 * survives recreation, and the wallpaper receiver registered in onCreate is unregistered in
 * onDestroy.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery216822_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Static, so one helper is shared by every instance of this activity; shouldShowAds asks it
     * whether ads are on.
     */
    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager photoPager;

    /**
     * Set to the wallpaper request code in requestWallpaperPermission; the rationale dialog's OK
     * handler reads it when it issues the permission request.
     */
    private int permissionRequestCode;
    int pendingIndex = -1;
    /**
     * When true, onCreate opens the page named by the intent's "index_position" extra instead of
     * the first page.
     */
    private boolean useIntentIndex = true;

    /**
     * Evaluated once per instance; when false, the wallpaper menu item, context item and both
     * wallpaper paths are disabled.
     */
    private boolean wallpaperAllowed = !LicenseCheck.isRestricted();
    private boolean shareAllowed = true;
    private boolean captionsAllowed = true;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set true just before WallpaperManager.setStream and false on failure, so
     * WallpaperSetReceiver shows its toast only for changes this activity started.
     */
    private boolean wallpaperPending = false;

    /**
     * Only an initial value; onCreate replaces it from saved state or from captionsAllowed.
     */
    private boolean captionsShown = captionsAllowed;

    /**
     * Filled in onCreate from BitmapCache.getInstance and passed to every page fragment that
     * getItem creates.
     */
    private BitmapCache imageLoader = null;

    /**
     * Save the photo at the index to the pictures directory. The photo is
     * saved under a unique filename to the Gun Wallpapers directory in your
     * devices picture directory.
     *
     * @param index The index to save.
     * @param fromWallpaper If true, uses "wallpaper" as the filename, keeping
     *                      the photo's extension.
     * @return An URI to the saved photo.
     */
    private Uri saveToPictures(final int index, final boolean fromWallpaper)
    {
        Uri photoUri = null;
        File photo = null;
        String filename = "";
        String extension = "";
        // getPhotoPath returns an empty string for a position outside the file array, and then
        // nothing is saved and null is returned.
        final String filePath = getPhotoPath(index);

        if (filePath != "")
        {
            photoUri = Uri.parse(filePath);
            if (photoUri != null)
            {
                filename = photoUri.getLastPathSegment();
                // The extension keeps its dot, so "rifle.png" gives ".png".
                extension = filename.substring(filename.lastIndexOf("."));
                if (fromWallpaper)
                {
                    if (filename == null || "".equals(filename))
                    {
                        filename = "wallpaper";
                        extension = ".jpg";
                    }
                    else
                    {
                        // Wallpaper copies keep the source extension but take a fixed base name:
                        // "rifle.png" becomes "wallpaper.png", and uniqueFileUrl then turns it
                        // into "wallpaper1.png", "wallpaper2.png" and so on when earlier copies
                        // exist.
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                }
                else
                {
                    if (filename == null || "".equals(filename))
                    {
                        filename = "image";
                        extension = ".jpg";
                    }
                }
                File saveDir;
                // API 8 and later use the platform helper for the public pictures folder; older
                // builds build the same path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) // v8
                {
                    saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Gun Wallpapers");
                }
                else
                {
                    saveDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Gun Wallpapers");
                }
                // Creates the folder tree the first time anything is saved.
                if (!saveDir.exists())
                    saveDir.mkdirs();
                String savePath = saveDir.getAbsolutePath();
                String uniqueUrl = null;
                if (savePath != null)
                {
                    uniqueUrl = uniqueFileUrl(savePath, filename, extension);
                }
                if (uniqueUrl != null)
                {
                    photoUri = Uri.parse(uniqueUrl);
                    if (photoUri != null)
                    {
                        photo = new File(photoUri.getPath());
                    }
                }
                else
                {
                    photoUri = null;
                }

                if (photo != null)
                {
                    try
                    {
                        // openFd takes the same asset-relative path that the pager uses to display
                        // the photo.
                        final AssetFileDescriptor afd = getResources().getAssets().openFd(filePath);
                        copyAssetToFile(afd, photo);
                        // The scan broadcast asks the media scanner to index the new file so it
                        // appears in gallery apps.
                        final Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(photoUri);
                        sendBroadcast(mediaScanIntent);
                    }
                    catch (final IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return photoUri;
    }

    /**
     * Finds the MediaStore image row whose DATA column equals the file's absolute path and returns
     * its content URI, built from the row's _ID. If there is no row and the file exists on disk,
     * it inserts a row holding only that path and returns the URI from the insert. It returns null
     * when neither happens, and the cursor is closed on both branches.
     */
    private static Uri findOrInsertMediaUri(final Context context, final File photo)
    {
        Uri result = null;
        ContentValues values = null;
        final String photoPath = photo.getAbsolutePath();

        Cursor imageCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { photoPath }, null);

        if (imageCursor != null && imageCursor.moveToFirst())
        {
            final int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
            result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        else
        {
            if (photo.exists())
            {
                values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, photoPath);
                result = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        if (imageCursor != null)
        {
            imageCursor.close();
        }

        return result;
    }

    private static String uniqueFileUrl(final String path, final String filename, final String extension)
    {
        String checkFilename = filename + extension;
        File checkFile = new File(path, checkFilename);
        int filen = 0;
        while (checkFile.exists())
        {
            filen++;
            checkFilename = filename + filen + extension;
            checkFile = new File(path, checkFilename);
        }
        return "file://" + path + File.separator + checkFilename;
    }

    private void refreshPhotoFragment(final int position, final boolean captions, final boolean fullRefresh)
    {
        // Positions outside the adapter are ignored; this covers position + 1 from onPageScrolled
        // on the last page.
        if (position >= 0 && position < pagerAdapter.getCount())
        {
            // FragmentStatePagerAdapter.instantiateItem returns the fragment it already holds for
            // the position or creates one, and the override below also records it in
            // photoFragments.
            final PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(photoPager, position);
            if (fragment != null)
            {
                fragment.setCaptionsVisible(captions, fullRefresh);
            }
        }
    }

    /**
     * Copies the asset byte for byte into dstFile, replacing its contents. Errors are logged and
     * rethrown to the caller. The finally block closes the input before the output.
     */
    private static void copyAssetToFile(final AssetFileDescriptor assetFd, final File dstFile) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            // 8 KB chunks keep memory use flat however large the asset is.
            final byte[] buf = new byte[8192];
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));

            int len;
            while ((len = in.read(buf)) != -1)
            {
                out.write(buf, 0, len);
            }
        }
        catch (final IOException ex)
        {
            ex.printStackTrace();
            throw ex;
        }
        finally
        {
            try
            {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            }
            catch (final IOException ex)
            {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * The same listener receives both OK and Cancel, so it has to check which button was pressed.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener)
    {
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initActivity();
        // A saved bundle wins over captionsAllowed; the captions default to shown when the key is
        // absent.
        if (savedInstanceState != null)
        {
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        else
        {
            captionsShown = captionsAllowed;
        }
        imageLoader = BitmapCache.getInstance(this);
        // The registration here must stay paired with unregisterReceiver in onDestroy.
        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        photoPager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages; at a density of 2.0 this is 32 px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        photoPager.setPageMargin(pageMargin);
        photoPager.setAdapter(pagerAdapter);
        photoPager.setOnPageChangeListener(this);

        // A missing extra or a value of -1 leaves the pager on its first page.
        if (useIntentIndex)
        {
            int index = -1;
            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
                index = bundle.getInt("index_position", -1);
            if (index != -1)
                photoPager.setCurrentItem(index, false);
        }

        final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // initAdLayout loads a banner into the same contentAdLayout container.
        AdManager.loadBanner(Gallery216822_Content.this, adLayout, AdConfig.AdLocation.CONTENT);
    }

    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
    {
        // During a swipe, the outgoing page (position) and the incoming page (position + 1) both
        // get the current caption state, so each page shown mid-swipe matches the toggle without a
        // full refresh.
        refreshPhotoFragment(position, captionsShown, false);
        refreshPhotoFragment(position + 1, captionsShown, false);
    }

    @Override
    public final void onPageScrollStateChanged(final int state)
    {

    }

    @Override
    public final void onPageSelected(final int position)
    {
        photoPager.d = null;
        // Makes sure the page that settled shows the current caption state.
        refreshPhotoFragment(position, captionsShown, false);
    }

    /**
     * Builds pages from three parallel string arrays of files, titles and captions, indexed by
     * position. getCount uses only the file array, so the three arrays need the same length.
     * photoFragments maps a position to a weak reference to the fragment last instantiated there,
     * so the caption toggle can reach live pages without keeping destroyed pages in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        Map<Integer, WeakReference<Fragment>> photoFragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position)
        {
            final Resources r = getResources();
            if (r != null)
            {
                final String[] photoFiles = r.getStringArray(R.array.Gallery216822_photo_files);
                final String[] photoTitles = r.getStringArray(R.array.Gallery216822_photo_titles);
                final String[] photoCaptions = r.getStringArray(R.array.Gallery216822_photo_captions);
                // The asset path prefix must match getPhotoPath so that viewing, sharing and
                // wallpaper refer to the same file. New pages start with the caption state current
                // at creation time.
                if (photoFiles != null && photoTitles != null && photoCaptions != null)
                    return PhotoViewerFragment.newInstance("Gallery216822/gallery_0/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsShown, imageLoader);
            }
            return null;
        }

        @Override
        public final int getCount()
        {
            // Reads the resource array on every call, so the count always matches the array's
            // length.
            return getResources().getStringArray(R.array.Gallery216822_photo_files).length;
        }

        @Override
        public final void destroyItem(final ViewGroup container, final int position, final Object object)
        {
            super.destroyItem(container, position, object);
            // The weak reference is cleared but the map entry stays; later lookups get null from
            // ref.get() until the position is instantiated again.
            final WeakReference<Fragment> ref = photoFragments.get(position);
            if (ref != null)
            {
                ref.clear();
            }
        }

        @Override
        public final Object instantiateItem(final ViewGroup container, final int position)
        {
            final Object fragment = super.instantiateItem(container, position);
            if (fragment != null)
            {
                final PhotoViewerFragment viewer = (PhotoViewerFragment)fragment;
                // Any earlier reference for this position is cleared before it is replaced by the
                // fragment the pager now holds.
                final WeakReference<Fragment> ref = photoFragments.get(position);
                if (ref != null)
                {
                    ref.clear();
                }
                photoFragments.put(position, new WeakReference<Fragment>(viewer));
            }
            return fragment;
        }
    }

    /**
     * Receives every system wallpaper-changed broadcast but reacts only while wallpaperPending is
     * set, then clears the flag so later, unrelated changes show no toast.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(final Context context, final Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem)
    {
        final int position = photoPager.getCurrentItem();
        if (position != -1)
        {
            // Dispatches on group id, because every context item is added with item id 0. Details
            // is consumed with no action, and unknown groups go to the superclass.
            switch (menuItem.getGroupId())
            {
                case GROUP_WALLPAPER:
                    if (wallpaperAllowed)
                        requestWallpaperPermission();
                    break;
                case GROUP_SHARE:
                    if (shareAllowed)
                    {
                        final Intent intent = createShareChooser(position);
                        if (intent != null)
                        {
                            startActivity(intent);
                        }
                    }
                    break;
                case GROUP_DETAILS:
                    break;
                default:
                    return super.onContextItemSelected(menuItem);
            }
            return true;
        }
        return super.onContextItemSelected(menuItem);
    }

    /**
     * Copies the asset into the app's internal files directory under a name made of the current
     * time in milliseconds plus the original extension, for example a millisecond count followed
     * by ".jpg". It then wraps that copy in a content URI and attaches it to an ACTION_SEND intent
     * with a read grant. On any exception it closes both streams, deletes the partial copy and
     * returns null.
     */
    private Intent createShareIntent(final int position)
    {
        if (shareAllowed)
        {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            final String filePath = getPhotoPath(position);
            if (filePath != "")
            {
                final String extension = filePath.substring(filePath.lastIndexOf("."));
                // The timestamped name keeps each share's copy separate from earlier ones.
                final String filename = System.currentTimeMillis() + extension;
                FileOutputStream fos = null;
                InputStream inputStream = null;
                final File shareFile = new File(getFilesDir(), filename);
                try
                {
                    inputStream = getAssets().open(filePath);
                    byte[] buf = new byte[1024];
                    int count = 0;
                    fos = new FileOutputStream(shareFile);
                    // The loop ends when read returns -1 at end of stream, or 0.
                    while ((count = inputStream.read(buf, 0, buf.length)) > 0)
                    {
                        fos.write(buf, 0, count);
                    }
                    fos.close();
                    inputStream.close();

                    // The URI uses the package name plus ".provider" as its authority, so the
                    // receiving app reads the copy through the granted permission rather than a
                    // raw file path.
                    Uri attachmentUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", shareFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, attachmentUri);
                    return intent;
                }
                catch (Exception e)
                {
                    try
                    {
                        if (inputStream != null)
                            inputStream.close();
                        if (fos != null)
                            fos.close();
                    }
                    catch (final IOException e2)
                    {
                    }
                    shareFile.delete();
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a system chooser titled share_using; when the copy fails, the null
     * goes straight back to the caller.
     */
    private Intent createShareChooser(final int position)
    {
        if (shareAllowed)
        {
            final Intent intent = createShareIntent(position);
            if (intent != null)
                return Intent.createChooser(intent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Maps a pager position to its asset path under Gallery216822/gallery_0/. Share, save and
     * wallpaper all rely on the empty string this returns for a position outside the file array.
     */
    private String getPhotoPath(final int position)
    {
        final String[] fileArray = getResources().getStringArray(R.array.Gallery216822_photo_files);
        String filePath = "";
        if (position >= 0 && position < fileArray.length)
        {
            String filename = fileArray[position];
            if (filename != "")
            {
                filePath = "Gallery216822/gallery_0/" + filename;
            }
        }
        return filePath;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        // Items are removed rather than hidden when their feature is disabled, so
        // onOptionsItemSelected can skip its own checks for them.
        if (menu != null)
        {
            if (!captionsAllowed)
                menu.removeItem(R.id.captions);
            if (!wallpaperAllowed)
                menu.removeItem(R.id.set_as_wallpaper);
        }
        if (shareAllowed)
        {
            // Share is added in code instead of inflated, and is always shown as a toolbar icon.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null)
            {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
            case R.id.captions:
                captionsShown = !captionsShown;
                final int position = photoPager.getCurrentItem();
                // Only the visible page gets a full refresh. Other live pages get a light update,
                // and pages whose references were cleared pick up captionsShown when getItem
                // recreates them.
                refreshPhotoFragment(position, captionsShown, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++)
                {
                    PhotoViewerFragment fragment = null;
                    final WeakReference<Fragment> ref = pagerAdapter.photoFragments.get(i);
                    if (ref != null)
                    {
                        fragment = (PhotoViewerFragment) ref.get();
                    }
                    // Skips the current page, which was already refreshed above, and positions
                    // with no live fragment.
                    if (i != position && fragment != null)
                    {
                        fragment.setCaptionsVisible(captionsShown, false);
                    }
                }
                return true;
            case R.id.share:
                final Intent intent = createShareChooser(photoPager.getCurrentItem());
                if (intent != null)
                {
                    startActivity(intent);
                }
                return true;
            case R.id.set_as_wallpaper:
                requestWallpaperPermission();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Runs the wallpaper action once WRITE_EXTERNAL_STORAGE is granted. If the permission is
     * already granted, it applies the wallpaper at once. Otherwise it either shows a rationale
     * dialog that requests the permission only when OK is pressed, or requests it directly. Both
     * requests use REQUEST_CODE_FOR_SET_AS_FROM_GRID, so the answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestWallpaperPermission()
    {
        permissionRequestCode = REQUEST_CODE_FOR_SET_AS_FROM_GRID;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                showConfirmDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (which == DialogInterface.BUTTON_POSITIVE)
                            ActivityCompat.requestPermissions(Gallery216822_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                    }
                });
            }
            else
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_FOR_SET_AS_FROM_GRID);
        }
        else
        {
            applyWallpaper(photoPager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case REQUEST_CODE_FOR_SET_AS_FROM_GRID:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Uses the page that is current when the answer arrives; a denial returns
                    // without any message.
                    applyWallpaper(photoPager.getCurrentItem());
                }
                return;
            }
            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * On Gingerbread or later, or when WallpaperSupport.useChooser() is true, it takes the chooser
     * path in setAsWallpaper. Otherwise it streams the asset straight into WallpaperManager.
     */
    private void applyWallpaper(final int position)
    {
        if (wallpaperAllowed)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.useChooser())
            {
                setAsWallpaper(position);
            }
            else
            {
                final String filePath = getPhotoPath(position);
                if (filePath != "")
                {
                    try
                    {
                        // The flag must be set before setStream, because the wallpaper-changed
                        // broadcast that setStream triggers is what shows the success toast.
                        wallpaperPending = true;
                        final InputStream resourceStream = getResources().getAssets().open(filePath);
                        final WallpaperManager wm = WallpaperManager.getInstance(this);
                        try
                        {
                            wm.setStream(resourceStream);
                        }
                        finally
                        {
                            resourceStream.close();
                        }
                        return;
                    }
                    catch (final IOException e)
                    {
                        // A failed open or set clears the flag so a later, unrelated wallpaper
                        // change shows no success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Saves a copy named "wallpaper" plus the source extension to the public pictures folder,
     * looks up or creates its media store entry, and offers an ACTION_ATTACH_DATA chooser for it.
     * If no app can handle that, it opens the WallpaperSupport fallback when one is available, or
     * sets the wallpaper directly through WallpaperManager.
     */
    private void setAsWallpaper(final int position)
    {
        if (wallpaperAllowed)
        {
            final String filePath = getPhotoPath(position);
            if (filePath != "")
            {
                // wallpaperAllowed is true at this point, so the copy is saved under the
                // "wallpaper" base name.
                Uri savedWallpaper = saveToPictures(position, wallpaperAllowed);
                Uri wallpaperUri = findOrInsertMediaUri(this, new File(savedWallpaper.getPath()));
                if (wallpaperUri != null)
                {
                    final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(wallpaperUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Read and write grants let the chosen app open the media store entry.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK makes the chooser start as a separate task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try
                    {
                        startActivity(chooser);
                    }
                    catch (final ActivityNotFoundException e)
                    {
                        if (WallpaperSupport.isFallbackAvailable())
                        {
                            WallpaperSupport.openFallback(this);
                        }
                        else
                        {
                            try
                            {
                                if (filePath != "")
                                {
                                    try
                                    {
                                        // Same flag handling as in applyWallpaper: set before
                                        // setStream and cleared on failure.
                                        wallpaperPending = true;
                                        final InputStream resourceStream = getResources().getAssets().open(filePath);
                                        final WallpaperManager wm = WallpaperManager.getInstance(this);
                                        try
                                        {
                                            wm.setStream(resourceStream);
                                        }
                                        finally
                                        {
                                            resourceStream.close();
                                        }
                                        return;
                                    }
                                    catch (final IOException e2)
                                    {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch (final NullPointerException e2)
                            {

                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The "CaptionState" key must match the one read in onCreate and onRestoreInstanceState.
        if (outState != null)
            outState.putBoolean("CaptionState", captionsShown);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Applied before super restores the fragments, with captions shown by default when the key
        // is absent.
        if (savedInstanceState != null)
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Items are added only for enabled features; all of them use item id 0, and
        // onContextItemSelected tells them apart by group.
        if (wallpaperAllowed)
            menu.add(GROUP_WALLPAPER, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareAllowed)
            menu.add(GROUP_SHARE, 0, 0, R.string.photo_context_menu_share);
    }

    /**
     * Group ids for context menu items. GROUP_DETAILS has no item added by onCreateContextMenu but
     * is still consumed when selected.
     */
    private static final int GROUP_WALLPAPER = 1;
    private static final int GROUP_SHARE = 3;
    private static final int GROUP_DETAILS = 2;
    /**
     * Request code for the storage permission used by the wallpaper flow; it must match the case
     * handled in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_FOR_SET_AS_FROM_GRID = 2;

    @Override
    protected final boolean hasBackgroundImage()
    {
        return true;
    }

    @Override
    protected final String getActivityTypeName()
    {
        return "Photo";
    }

    @Override
    protected final int getThemeResource()
    {
        // Swaps each unpinned detail theme for its pinned counterpart; every other theme passes
        // through unchanged.
        int theme = super.getThemeResource();

        if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (theme == R.style.DetailOverrides_UnpinnedNoImage)
        {
            theme = R.style.DetailOverrides_PinnedNoImage;
        }

        return theme;
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery216822_activity_title);
    }

    @Override
    public final void initAdLayout()
    {
        super.initAdLayout();

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // Loads a banner into the same container that onCreate fills.
        AdManager.loadBanner(this, adLayout, AdConfig.AdLocation.CONTENT);
    }

    @Override
    public final String[] getActivityClassNames()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final boolean shouldShowAds()
    {
        return adHelper.isAdEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout()
    {
        setContentView(R.layout.photo_main);
    }
}
