/*
 * Shows the bundled asset photos as a grid (or list) of square thumbnails and lets the user open
 * one, set one as wallpaper, or share it. A tap goes from PhotoViewHolder.onClick to onPhotoClick,
 * which opens the content screen at that position; a long press builds a context menu whose group
 * id picks the action and whose item id carries the position. A wallpaper request first checks the
 * storage write permission, keeping the position in selectedPosition so onRequestPermissionsResult
 * can resume it. Then the asset is either streamed into WallpaperManager or copied to Pictures and
 * offered through a "set as" chooser. The wallpaperPending flag ties an attempt to the receiver
 * registered in onCreate, which shows a success toast when the system reports a wallpaper change.
 */
package com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import java.io.OutputStream;

public class Gallery193199 extends AndromoActivity implements PhotoClickListener {
    /**
     * Computed once per process from FeatureFlags; it gates the wallpaper menu entry as well as
     * both wallpaper paths.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperUnsupported();

    
    /**
     * Static so the static nested adapter and its view holders can read it without a reference to
     * the activity.
     */
    private static boolean shareEnabled = true;
    

    /**
     * Shared by every instance; consulted by isContentAdEnabled.
     */
    private static AndromoActivity.AdConfig adHelper = new AndromoActivity.AdConfig();
    
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    
    /**
     * Code sent with the permission request; onRequestPermissionsResult only acts on 2, which the
     * wallpaper menu path sets.
     */
    int permissionRequestCode;
    /**
     * Position picked from the context menu, kept across the asynchronous permission prompt so the
     * wallpaper can be set once access is granted.
     */
    private int selectedPosition;    
    /**
     * -1 means not resolved yet; onCreate fills it from MenuActionHandler.
     */
    int photoIndex = -1;    
    private int defaultIndex = -1;

    /**
     * Raised just before a wallpaper is written and cleared on failure or after the success toast,
     * so wallpaper changes not started here raise no toast.
     */
    private boolean wallpaperPending = false;
    /**
     * A single instance per activity, so the object registered in onCreate is the same one
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();



    /**
     * Thumbnail edge in pixels and number of grid columns, both worked out in onCreate from the
     * display size.
     */
    private int columnWidth = 0;
    private int spanCount = 0;

    /**
     * Only 1 adds grid spacing; any other value falls back to a linear list.
     */
    private int layoutType = 1; //0 - List, 1 - Grid


    private Uri saveAssetToPictures(final int index, boolean startSetIntent) {
        String fileAssetPath = getPhotoPath(index);
        
        if(fileAssetPath != "") {
            Uri fileAssetUri = Uri.parse(fileAssetPath);

            if (fileAssetUri != null) {
                String fileName = fileAssetUri.getLastPathSegment();
                // Takes the extension from the last dot, so "gallery_0/car.jpg" gives ".jpg".
                String fileExt = fileName.substring(fileName.lastIndexOf("."));
                if (startSetIntent) {
                    if (fileName != null && !"".equals(fileName)) {
                       fileExt = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileExt = ".jpg";
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName != null && !"".equals(fileName)) {
                        //Nothing to do
                    } else {
                        fileExt = ".jpg";
                        fileName = "image";
                    }
                }
    
                File folder;
                // FROYO and later ask the platform for the public Pictures directory; older
                // versions build the same path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Fast Lotus Car Wallpaper");
                } else {
                    folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Fast Lotus Car Wallpaper");
                }
    
                // mkdirs also creates missing parents; its result is not checked, so a failure to
                // create the folder shows up later as the IOException from copyStream.
                if( !folder.exists()) {
                    folder.mkdirs();
                }
    
                File fileStoragePath = null;
                Uri contentUri = null;
    
                String path = folder.getAbsolutePath();
                if (path != null) {
                    String potentialFileUri = buildUniqueFileUri(path, fileName, fileExt);
                    if (potentialFileUri != null) {
                        contentUri = Uri.parse(potentialFileUri);
                        if (contentUri != null) {
                            fileStoragePath = new File(contentUri.getPath());
                        }
                    }
                }
    
                if(fileStoragePath != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the package; a
                        // compressed asset makes it throw, which ends in the catch below.
                        copyStream( getResources().getAssets().openFd(fileAssetPath), fileStoragePath);
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
                        sendBroadcast(scanIntent);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        fileStoragePath.delete();
                    }
                }
    
                // Returned even when the copy above threw, and no media scan is sent in that case.
                // A partial copy is deleted first, so it is not registered or offered.
                return contentUri;
            }
        }
        
        return null;
    }
    
    /**
     * Finds or creates the MediaStore row for file in the external images table. A row whose DATA
     * column equals the absolute path is reused by appending its _ID, so id 42 gives the images
     * Uri ending in /42; with no match and an existing file, a new row holding only the path is
     * inserted and its Uri returned; otherwise the result is null. launchSetAsChooser hands this
     * content Uri, not the file path, to the chooser together with the grant flags.
     */
    private static Uri insertMediaUri(Context context, File file) {
        String path = file.getAbsolutePath();
        
        ContentResolver resolver = context.getContentResolver();
        
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID } , MediaStore.Images.Media.DATA +"=? ", new String[] { path }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // The cursor is closed on each branch before returning, including the null-safe close
            // in the else branch.
            cursor.close();
            return Uri.withAppendedPath( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }
    
    private static String buildUniqueFileUri(String path, String filename, String fileExtension) {
        String filenameWithExtension = filename + fileExtension;
        File recordFile = new File(path, filenameWithExtension); 
        int uniquefier = 0;
        while (recordFile.exists()) { 
            uniquefier++; 
            filenameWithExtension = filename + uniquefier + fileExtension;
            recordFile = new File(path, filenameWithExtension);
        }
        
        return "file://" + path + File.separator + filenameWithExtension;
    }
    
    
    /**
     * Copies every byte of the asset descriptor's stream into outputFile through an 8 KB buffer,
     * replacing any earlier content. Errors from reading or writing are printed and rethrown to
     * the caller; both streams are closed in finally, input first, then output.
     */
    private static void copyStream(AssetFileDescriptor inputFile, File outputFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            final byte[] buffer = new byte[8192];
            int count;
            input = new BufferedInputStream(inputFile.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(outputFile));
            // read returns -1 at end of stream, and a single read may fill less than the buffer,
            // so only count bytes are written each time.
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                
                if (output != null) {
                    // Closing the buffered output stream also flushes its last partial buffer to
                    // the file.
                    output.close();
                }      
            } catch (IOException ex) {
                ex.printStackTrace();
                // An exception thrown while closing replaces any exception already on its way out
                // of the try block.
                throw ex;
            }
        }
    }
    
    /**
     * Maps a position to the asset path "Gallery193199/gallery_0/" plus the entry of the
     * photo_files array, or "" when that entry is empty. The grid is built from the
     * photo_index_files array, so the two arrays correspond entry by entry and a position past the
     * end of photo_files throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(final int index) {
        String filename = "";
        
        String[] photoFiles = getResources().getStringArray(R.array.Gallery193199_photo_files);
        if( photoFiles[index] != "") {
            filename = "Gallery193199/gallery_0/" + photoFiles[index];
        }
    
        return filename;
    }
    
    /**
     * Below GINGERBREAD, and only when WallpaperCompat needs no stream fallback, the asset is
     * streamed straight into WallpaperManager.setStream; every other device hands the request to
     * launchSetAsChooser. wallpaperPending is raised before setStream so the change broadcast it
     * causes yields the success toast; on IOException it is reset and a failure toast is shown
     * instead.
     */
    private void setAsWallpaper( final int index) {
        if( wallpaperEnabled) {
        
            //taking photo from resources
            if( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.needsStreamFallback()) {
                String fileAssetPath = getPhotoPath(index);
                
                if(fileAssetPath != "") {

                    InputStream inputStream = null;
                    try {
                        wallpaperPending = true;
                        inputStream = getResources().getAssets().open(fileAssetPath);
                        
                        WallpaperManager wpm = WallpaperManager.getInstance( this);
                        wpm.setStream(inputStream);
                        // Reached only after setStream returns, so the stream is closed on the
                        // success path.
                        inputStream.close();

                    } catch (IOException e) {
                        
                        wallpaperPending = false;
                        
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        
                        return;
                    }
                }
                
            }
            else {
                // Let the user pick the target through the "set as" chooser
                launchSetAsChooser( index);
                return;
            }

        }
    }


    private void launchSetAsChooser( final int index) {
        if( wallpaperEnabled) {

            String fileAssetPath = getPhotoPath(index);
            if(fileAssetPath != "") {

                //Save asset to pictures
                Uri contentUri = saveAssetToPictures(index, wallpaperEnabled);
                File tempFile = new File(contentUri.getPath());
                
                Uri mediaContentUri = insertMediaUri(this, tempFile);
                if( mediaContentUri != null) {
                    //launch set as chooser
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaContentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooser);
                    } catch( android.content.ActivityNotFoundException ex) {

                        // When no activity can take the chooser, the WallpaperCompat picker is
                        // tried first, and only without it is the asset streamed into
                        // WallpaperManager directly, with the same pending flag and failure toast
                        // as in setAsWallpaper.
                        if (WallpaperCompat.isPickerAvailable()) {
                            WallpaperCompat.openPicker(this);
                        } else {
                            //If we did not find anything we will fall back to legacy method
                            try {
                                InputStream inputStream = null;
                                try {
                                    if( fileAssetPath != "") {
                                        
                                        wallpaperPending = true;
                                        inputStream = getResources().getAssets().open(fileAssetPath);
                                        
                                        WallpaperManager wpm = WallpaperManager.getInstance( this);
                                        wpm.setStream(inputStream);
                                        inputStream.close();
                                    }
                                } catch (IOException e) {
                                  
                                    wallpaperPending = false;
                                  
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                  
                                    return;
                                }
                            } catch (java.lang.NullPointerException npe) {
                                
                            }
                        }
                    }
                    
                }
            
            }
        }
    }
    
    
    /**
     * Supplies one cell per entry of the photo_index_files array, each showing a thumbnail loaded
     * by ImageLoader. Being static, it holds no reference to the activity; taps reach the activity
     * only through the PhotoClickListener passed to the constructor.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        
        /**
         * Forwards taps to the listener with the adapter position, builds the long-press menu, and
         * forces the thumbnail to an imageSize square.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public PhotoViewHolder(View view, int imageSize, PhotoClickListener listener) {
                super(view);
                this.listener = listener;

                view.setOnClickListener(this);
                
                // The context menu listener is attached only when at least one action is enabled,
                // so no menu with just a title can appear.
                if( wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if( thumbnail != null) {
                    // Both width and height are set to imageSize, e.g. 360 by 360 pixels on a
                    // 1080-pixel-wide portrait display with three columns.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter is
                    // being updated; the value is passed on unchanged.
                    int position = getAdapterPosition();
                    listener.onPhotoClick(position);
                }
            }


            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Each item's id is the adapter position and its group is the action, 1 for
                // wallpaper and 3 for share; onContextItemSelected decodes both from the chosen
                // item.
                int position = getAdapterPosition();
                 menu.setHeaderTitle(R.string.photo_context_menu_title);
                if( wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if(shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        Resources resources;
        String[] photoFiles;
        int photoArrayId = R.array.Gallery193199_photo_index_files;

        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        private int thumbnailSize;
        private PhotoClickListener clickListener;

        /**
         * gridItemSize is the column width from onCreate; the file names are read once here, so
         * the item count stays fixed for the adapter's lifetime.
         */
        public PhotoAdapter(Context context, int gridItemSize, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            
            thumbnailSize = gridItemSize;
            
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            
            if( viewHolder != null && viewHolder.thumbnail != null) {
                // The key is both the asset path handed to ImageLoader and the tag on the view;
                // the tag stays set while a load for it is pending and is cleared when a drawable
                // comes back at once.
                String key = "Gallery193199/gallery_0/" + photoFiles[position];
    
                ThumbnailCallback callback = new ThumbnailCallback(viewHolder.thumbnail, key);
                viewHolder.thumbnail.setTag(key);
                // A non-null drawable is shown immediately; with null, the image is left to the
                // callback.
                BitmapDrawable drawable = imageLoader.loadBitmap(key, callback);
        
                if (drawable != null) {
                    viewHolder.thumbnail.setImageDrawable(drawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view to the parent itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            
            return new PhotoViewHolder(itemView, thumbnailSize, clickListener);
        }
    }
    
    /**
     * Looks up the content activity by name at run time and starts it with the tapped position
     * under "index_position"; CLEAR_TOP brings back an existing instance above which the stack is
     * cleared. A missing class means the tap does nothing.
     */
    @Override
    public final void onPhotoClick(final int index) {
        try {
            Class<?> dstClass = Class.forName("com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper.Gallery193199_Content");

            Intent dstActivity = new Intent(this, dstClass);
            dstActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            dstActivity.putExtra("index_position", index);
            
            ActivityLauncher.launch(this, dstActivity);
            
        
        } catch(ClassNotFoundException cne) {
            
        }
    }
    
    @Override
    protected final boolean shouldShowAds() {
        return false;
    }
    
    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }
    
    
    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery193199_activity_title);
    }
    
    
    /**
     * Asks the shared ad config whether content ads apply to this activity under the key "none".
     */
    @Override
    protected final boolean isContentAdEnabled() {
        return adHelper.isEnabledFor( this, "none");
    }
    
    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }
    
    
    /**
     * Runs the base class's ad loading first, then fills the contentAdLayout container with a
     * banner.
     */
    @Override
    public final void loadContentAd() {
        super.loadContentAd();
        AdManager.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }
    
    /**
     * Inner, not static, so it can read and clear the activity's wallpaperPending flag; the
     * success toast therefore appears at most once per attempt.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        WallpaperChangeReceiver() {

        }
        
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }



    /**
     * Called when the activity is first created. 
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any wallpaper can be set and unregistered in onDestroy, so every
        // change during the activity's life reaches the receiver.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        
        // On a fresh instance photoIndex is still -1, so the start index is resolved on each
        // creation.
        if(photoIndex == -1) {
            photoIndex = MenuActionHandler.resolveStartIndex(this);
        }

        initContent();

        // Get a reference to the RecyclerView.
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if( null != recyclerView) {
            // Manage each item's appearance.
            // Calculate the view dimension based on the device's
            // orientation and screen size.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the shorter side. On a 1080 by 1920 display: min(360, 640) is
            // 360, spanCount is 1080 / 360 = 3, and columnWidth stays 360. On 1920 by 1080: 360
            // again, 1920 / 360 = 5 with a remainder, so spanCount becomes 6 and columnWidth
            // becomes 320.
            columnWidth =  Math.min(display.getWidth() / 3, display.getHeight() / 3);
            
            spanCount = display.getWidth() / columnWidth;
            // Compares the integer quotient with the exact one, so any remainder rounds the column
            // count up instead of leaving a gap.
            if( spanCount < ((double) display.getWidth()) / columnWidth) {
                spanCount ++;
            }
            
            // Spreads the full width over the rounded column count so the columns exactly fill the
            // screen.
            columnWidth = display.getWidth() / spanCount;

            // Cell size does not depend on content, so the RecyclerView can skip remeasuring
            // itself when items change.
            recyclerView.setHasFixedSize(true);

            // Use a linear layout manager (list or grid)
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);

            // Use the appropriate adapter
            adapter = new PhotoAdapter(this, columnWidth, this);
            
            // Spacing between cells is added only for the grid layout.
            if (layoutType == 1) {
                recyclerView.addItemDecoration( new GridSpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }        


        AdManager.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }


        
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
    
    /**
     * The item id is the photo position and the group id the action; an id of -1 or an unknown
     * group is left to the base class, while handled groups return true. For wallpaper, when
     * WRITE_EXTERNAL_STORAGE is missing the request is sent (after a rationale dialog when the
     * system asks for one) and the action waits for onRequestPermissionsResult; with the
     * permission it runs at once.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int selectedIndex = item.getItemId();
        if( selectedIndex != -1) {
            switch(item.getGroupId()) {
            
                case 1:
                    if( wallpaperEnabled) {
                        permissionRequestCode = 2;
                        selectedPosition = selectedIndex;

                        if( android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            
                            if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick( DialogInterface dialog, int which) {
                                        if( which == DialogInterface.BUTTON_POSITIVE) {
                                            // Uses permissionRequestCode as it stands when the
                                            // dialog button is pressed, which the wallpaper branch
                                            // has just set to 2.
                                            android.support.v4.app.ActivityCompat.requestPermissions( Gallery193199.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                        }
                                    }
                                };
                                
                                new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create().show();

                            } else {
                                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }
                            // Leaves the switch without setting the wallpaper; the permission
                            // callback resumes it with selectedPosition.
                            break;
                        }
                        setAsWallpaper(selectedPosition);
                    }
                    break;

                case 2:
                    break;

                case 3:
                    if( shareEnabled) {
                        Intent intent = null;
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        
                        String fileAssetPath = getPhotoPath(selectedIndex);
                        if(fileAssetPath != "") {
                            // The asset is not copied for sharing; the Uri is the provider
                            // authority followed by the asset path, and is passed to the chooser
                            // as the stream of an image/jpeg send intent.
                            Uri fileAssetUri = Uri.parse("content://com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper.provider.FileAssetProvider/".concat(fileAssetPath));

                            
                            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, fileAssetUri);
                            
                            intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                        
                        if(intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {  
        return super.onOptionsItemSelected(item);
    }


    /*
      * Called when the user responds to our permission request
      */
    @Override
    public void onRequestPermissionsResult( int requestCode, String permissions[], int[] grantResults) {
        // Only code 2 is handled here: the wallpaper is set for selectedPosition when the first
        // result is a grant; a denial or a cancelled request with empty arrays does nothing. Other
        // codes go to the base class.
        switch (requestCode) {
          case 2: 
              // If request is cancelled, the result arrays are empty.
              if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                  setAsWallpaper(selectedPosition);
              }
              return;

          default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; unregistering a receiver that was never registered
        // would throw IllegalArgumentException.
        unregisterReceiver(wallpaperReceiver);
    }
  
  
    /**
     * These lifecycle overrides only delegate to the base class.
     */
    @Override
    public void onPause() {
      super.onPause();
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
