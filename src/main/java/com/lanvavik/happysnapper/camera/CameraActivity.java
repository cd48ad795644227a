/*
 * Drives a portrait camera screen. On each normal resume it builds a fresh SurfaceView and opens
 * and configures the camera on a background CameraInitializer thread, which then posts the surface
 * into the preview frame; the surface callbacks bind the camera and start the preview. The
 * activity monitor guards the shared camera field and the paused checks made by that thread, the
 * UI thread and releaseCamera. A mode field switches between the capture controls and the settings
 * panel, and the sticker overlay can hide either one. Captured and gallery-picked images are
 * turned portrait, mirrored for the front camera, and written as a PNG temp file, and a preference
 * flag records that an image exists.
 */
package com.lanvavik.happysnapper.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAgent;
import com.lanvavik.happysnapper.MainActivity;
import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.stickeroverlay.ControlsListener;
import com.lanvavik.happysnapper.stickeroverlay.StickerOverlay;
import com.lanvavik.happysnapper.stickeroverlay.StickerOverlayView;
import com.lanvavik.happysnapper.utils.AppPreferences;
import com.lanvavik.happysnapper.utils.BitmapUtils;
import com.lanvavik.happysnapper.utils.CameraSizePair;
import com.lanvavik.happysnapper.utils.CameraUtils;
import com.lanvavik.happysnapper.utils.SoundEffect;
import com.lanvavik.happysnapper.utils.SoundManager;
import com.lanvavik.happysnapper.utils.VerticalSlideBar;
import com.lanvavik.logging.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class CameraActivity extends Activity implements SurfaceHolder.Callback
{
	Context							context;
	
	/**
	 * Changed only through setMode, which also swaps the visible panel; ActionVisibilityListener
	 * reads it to decide which panel to hide.
	 */
	int 							mode = 0; // 0 = normal mode, 1 = settings mode
	
	SurfaceView						previewSurface;
	boolean 						pendingCapture = false;
	
	View 							controlsLayout;
	View 							settingsLayout;
	/**
	 * Preview size in camera (landscape) terms, set by configurePreviewSize; layoutWidth and
	 * layoutHeight hold the same numbers swapped for the 90-degree display rotation, e.g. a
	 * 640x480 preview gives a 480x640 layout.
	 */
	int								previewWidth;
	int								previewHeight;
	int								layoutWidth;
	int								layoutHeight;

	private View					snapButton;
	private View					cameraSwitchButton;

	View							settingsButton;
	
	private View					albumButton;
	CheckBox    					flashCheckBox;
	VerticalSlideBar 				zoomBar;
	FrameLayout                     previewFrame;

    private Animation               controlsFadeIn, controlsFadeOut, settingsFadeIn, settingsFadeOut, settingsButtonFadeOut, settingsButtonFadeIn;

	/**
	 * True from takePicture until onCaptureDone, so further shutter presses or key events during a
	 * capture start no second capture thread.
	 */
	boolean							capturing;
	/**
	 * Set by setupFlash; false when the camera reports no flash mode or rejects FLASH_MODE_ON, and
	 * then the flash checkbox stays disabled in settings.
	 */
	boolean							flashAvailable;
	
	private StickerOverlayView		stickerView;
	/**
	 * Index passed to Camera.open and Camera.getCameraInfo when more than one camera exists;
	 * isFrontCamera uses it to decide on mirroring.
	 */
	int								cameraId = 0;
	/**
	 * Set after a gallery pick so the next onResume does not restart the preview while
	 * GalleryLoader handles the image.
	 */
	private boolean 				resultPending;

	/**
	 * Read by CameraInitializer and PreviewViewAdder inside the activity monitor so they skip
	 * their work once the activity has paused.
	 */
	boolean 						paused = false;
	
	/**
	 * Opened and configured on the CameraInitializer thread and released by releaseCamera, both
	 * while holding the activity monitor; null whenever no camera is held.
	 */
	Camera 							camera;
	
	/*
	 * Controls the overlay visibility and the overlay button visibility.
	 */
	private ControlsListener	actionListener	=	new ActionVisibilityListener( this );
	
	//////////////////////////////////////////////////////////////////////
    // Lifecycle
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		this.context = this.getApplicationContext();
		// The hardware volume keys adjust the music stream while this activity is in front.
		this.setVolumeControlStream( AudioManager.STREAM_MUSIC );
		
		this.initViews();
		this.initAnimations();
		
		SharedPreferences preferences = AppPreferences.getPreferences( context );
		
		// The flash preference is reset to off on every creation, so setupFlash starts each new
		// activity with the flash off.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean( "pref_flash_enabled", false );
		editor.commit();
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		boolean handled = true;
		
		// Either of these two key codes triggers a capture, and the event counts as handled; every
		// other key goes to the default handling.
		if ( keyCode == 27 )
		{
			takePicture();
		}
        else if ( keyCode == 23 )
		{
			takePicture();
		}
		else
		{
			handled = super.onKeyDown( keyCode, event );
		}
		
		return handled;
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		paused = true;
		
		// Settings mode is left without animation, so the activity comes back showing the normal
		// controls.
		if ( mode == 1 )
		{
			setMode( 0, false );
		}
		
		// The surface is detached and dropped; startPreview builds a new one on the next normal
		// resume.
		previewFrame.removeView( previewSurface );
		previewSurface = null;
		
		// releaseCamera does nothing if the camera was already released, for example by
		// surfaceDestroyed.
		releaseCamera();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		paused = false;
		
		// onActivityResult runs before onResume, so after a gallery pick the flag is already set
		// here: the preview restart is skipped once and the flag cleared.
		if ( resultPending )
		{
			resultPending = false;
		}
		else
		{
			// Normal return: restart the preview, play the retake sound and make sure normal mode
			// is shown.
			startPreview();
			SoundManager.getInstance( context ).play( SoundEffect.RETAKE_PHOTO );
			setMode( 0, false );
		}
	}
	
	//////////////////////////////////////////////////////////////////////
    // SurfaceHolder.Callback
	
	@Override
	public void surfaceChanged( SurfaceHolder holder, int format, int width, int height )
	{
		// Centres the surface in the frame. With a 720-pixel-wide frame and a 480-pixel-wide
		// surface, deltaX = (720 - 480) / 2 = 120; a surface larger than the frame gets a negative
		// offset.
		int frameW = previewFrame.getWidth();
		int frameH = previewFrame.getHeight();
		int deltaX = (int)((frameW - width)/2f);
		int deltaY = (int)((frameH - height)/2f);
		
		previewSurface.offsetLeftAndRight( deltaX );
		previewSurface.offsetTopAndBottom( deltaY );
		
		// Binding waits for this callback because surfaceCreated does nothing. If the camera was
		// released or failed to open it is null here, and only the offset is applied.
		if ( this.camera != null )
		{
			// A failure to bind the holder releases the camera and is rethrown unchecked, while a
			// runtime failure when starting the preview is only logged and shown as an error
			// toast.
			try
			{
				this.camera.setPreviewDisplay( holder );
				this.camera.startPreview();
			}
			catch ( IOException ex )
			{
				this.releaseCamera();
				throw new RuntimeException( "Failed to bind surface to camera", ex );
			}
			catch ( RuntimeException ex )
			{
				Logger.logError( "CameraActivity.surfaceChanged", "Failed to start camera preview" );
				showError( R.string.general_error_message );
			}
		}
	}

	@Override
	public void surfaceCreated( SurfaceHolder holder )
	{
		// Nothing to do
	}

	@Override
	public void surfaceDestroyed( SurfaceHolder holder )
	{
		// The camera is released as soon as the surface goes away, so the next preview needs a
		// newly opened camera.
		this.releaseCamera();
	}
	
	//////////////////////////////////////////////////////////////////////
    // other callbacks and listeners
	
	@Override
	public void onBackPressed()
	{
		StickerOverlayView stickerOverlayView = (StickerOverlayView) findViewById(R.id.sticker_overlay_view);
		
		// Back first closes the sticker controls, then leaves settings mode with animation. Only
		// from normal mode does it exit the camera, by broadcasting the switch to tab 0 and hiding
		// the loading view.
		if ( stickerOverlayView.isControlsShown() )
		{
			stickerOverlayView.hideControls();
		}
		else if ( mode == 1 )
		{
			setMode( 0, true );
		}
		else
		{
			this.capturing = false;
			this.broadcastCameraExit();
			this.findViewById( R.id.camera_layout_loading ).setVisibility( View.GONE );
		}
	}
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		
		// Only a successful result for request code 1 is handled, and the picked image is decoded
		// on a new GalleryLoader thread instead of the UI thread.
		if ( ( requestCode == 1 ) && ( resultCode == Activity.RESULT_OK ))
		{
			this.resultPending = true;
			
			new Thread( new GalleryLoader( this, data ) ).start();
		}
	}
	
	//////////////////////////////////////////////////////////////////////
    // utility methods
	
	/**
	 * Initialises all the apps views.
	 */
	private void initViews()
	{
		this.setContentView( R.layout.camera );
		
		this.previewFrame 	= (FrameLayout)	this.findViewById( R.id.camera_framelayout_preview );
		this.controlsLayout = 				this.findViewById( R.id.camera_layout_controls );
		this.settingsLayout = 				this.findViewById( R.id.camera_layout_settings );
		this.zoomBar 		= (VerticalSlideBar)this.findViewById( R.id.camera_seekbar_zoom );
		this.snapButton		= 				this.findViewById( R.id.camera_button_snap );
		
		this.snapButton.setOnClickListener( new ShutterClickListener( this ) );
		
		this.albumButton	= 				this.findViewById( R.id.camera_imageview_album );
		
		this.albumButton.setOnClickListener( new AlbumClickListener( this ) );
		
		this.flashCheckBox	= (CheckBox)	this.findViewById( R.id.camera_checkbox_flash );
		
		this.flashCheckBox.setOnCheckedChangeListener( new FlashToggleListener( this ) );
		
		this.settingsButton	= 				this.findViewById( R.id.camera_button_settings );
		
		this.settingsButton.setOnClickListener( new CameraSwitchClickListener( this ) );
		
		this.cameraSwitchButton	= 			this.findViewById( R.id.camera_checkbox_camera_type );
		
		// The camera switch button is shown and wired only when getCameraCount reports more than
		// one camera; otherwise it keeps the visibility the layout gives it.
		if ( this.getCameraCount() > 1 )
		{
			this.cameraSwitchButton.setVisibility( View.VISIBLE );
			this.cameraSwitchButton.setOnClickListener( new CycleClickListener( this ) );
		}
		
		// set a listener for the overlay
		StickerOverlay stickerOverlay = (StickerOverlay) findViewById(R.id.sticker_overlay);
		// The overlay calls actionListener when its controls show or hide, and that listener hides
		// or restores this activity's panels.
		stickerOverlay.setActionButtonsVisibilityListener(this.actionListener);
		
		// the view that draws the stickers
		this.stickerView = (StickerOverlayView) findViewById(R.id.sticker_overlay_view);
	}
	
	/**
	 * Shows an error message to the user.
	 */
	void showError( int resId )
	{
		// Posting to the UI thread lets background threads such as CameraInitializer and
		// GalleryLoader call this.
		this.runOnUiThread( new ToastMessageTask( this, resId ) );
	}
	
	void setMode( int normalMode, boolean animate )
	{
		// Asking for the current mode does nothing, so no animation is replayed; e.g. onResume's
		// setMode(0, false) is a no-op when the activity is already in normal mode.
		if ( mode != normalMode )
		{
			mode = normalMode;
			
			switch ( mode )
			{
				case 0:
				{
					setControlsVisible( true, animate );
					setSettingsVisible( false, animate );
					break;
				}
				case 1:
				{
					setControlsVisible( false, animate );
					setSettingsVisible( true, animate );
					break;
				}
			}
		}
	}
	
	/**
	 * Configures the zoom controls.
	 */
	void configureZoom( Camera camera )
	{
		// Runs on the CameraInitializer thread. The zoom controls default to INVISIBLE and are
		// shown only if the camera supports zoom; in that case the slider maximum becomes maxZoom,
		// the slider starts at the current zoom, and the visibility change is posted to the UI
		// thread.
		int visibility 			= View.INVISIBLE;
		Camera.Parameters pars 	= camera.getParameters();
		
		if ( pars.isZoomSupported() )
		{
			int maxZoom = pars.getMaxZoom();
			int zoom = pars.getZoom();
			
			this.zoomBar.setMax( maxZoom );
			this.zoomBar.setValue( zoom );
			this.zoomBar.setSlideBarListener( new ZoomSliderListener( this ) );
			
			visibility = View.VISIBLE;
		}
		
		runOnUiThread( new ZoomControlsUpdater( this, visibility ) );
	}
	
	/**
	 * Sets whether the buttons that brings up the settings are visible.
	 */
	void setSettingsButtonVisible( boolean visible )
	{
		// Hiding only fades out and disables the button; its visibility is not changed here, and
		// the fade-out animation carries its own listener, set in initAnimations.
		if ( visible )
		{
			this.settingsButton.setVisibility( View.VISIBLE );
			this.settingsButton.startAnimation( settingsButtonFadeIn );
			this.settingsButton.setEnabled( true );
		}
		else
		{
			this.settingsButton.startAnimation( settingsButtonFadeOut );
			this.settingsButton.setEnabled( false );
		}
	}

	/**
	 * Sets whether the controls are visible.
	 */
	void setControlsVisible( boolean visible, boolean animate )
	{
		if ( visible )
		{
			controlsLayout.setVisibility( View.VISIBLE );
			snapButton.setEnabled( true );
			albumButton.setEnabled( true );
			
			if ( animate )
			{
				controlsLayout.startAnimation( this.controlsFadeIn );
			}
		}
		else
		{
			// The buttons are disabled at once so taps during a fade-out are ignored. With
			// animation the layout is left VISIBLE here; only the non-animated path sets it GONE.
			snapButton.setEnabled( false );
			albumButton.setEnabled( false );
			
			if ( animate )
			{
				controlsLayout.startAnimation( this.controlsFadeOut );
			}
			else
			{
				controlsLayout.setVisibility( View.GONE );
			}
		}
	}
	
	/**
	 * Converts the YUV buffer of NV21 to an ARGB int[] buffer.
	 */
	final void convertYuvToArgb( int[] rgb, byte[] yuv420sp, int width, int height )
	{
		// Input is NV21: a full Y plane of width*height bytes, followed by interleaved V,U byte
		// pairs. rgb must hold at least width*height entries and is filled in the same row-major
		// order as the Y plane.
		final int frameSize = width * height;
		
		for ( int j = 0, yp = 0; j < height; j++ )
		{
			// Each pair of rows shares one chroma row: for width 4, rows 2 and 3 both start at uvp
			// = 16 + 1*4 = 20.
			int uvp = frameSize + ( j >> 1 ) * width;
			int u = 0;
			int v = 0;

			for ( int i = 0; i < width; i++, yp++ )
			{
				int y = ( 0xff & yuv420sp[ yp ] ) - 16;

				// A new V,U pair is read only on even columns, so each pair covers two
				// neighbouring pixels.
				if ( ( i & 1 ) == 0 )
				{
					v = ( 0xff & yuv420sp[ uvp++ ] ) - 128;
					u = ( 0xff & yuv420sp[ uvp++ ] ) - 128;
				}

				// Integer fixed-point maths; each channel result is clamped to 0..262143, the
				// 18-bit range.
				y = 1192 * y;
				if ( y < 0 )
				{
					y = 0;
				}

				int r = y + ( 1634 * v );
				int g = y - ( 833 * v ) - ( 400 * u );
				int b = y + ( 2066 * u );

				r = ( r < 0 ) ? 0 : ( ( r > 262143 ) ? 262143 : r );
				g = ( g < 0 ) ? 0 : ( ( g > 262143 ) ? 262143 : g );
				b = ( b < 0 ) ? 0 : ( ( b > 262143 ) ? 262143 : b );

				// The top 8 of the 18 bits of each channel are moved into the red, green and blue
				// bytes, with full alpha. Example: Y=16, U=V=128 gives y=0 and r=g=b=0, so the
				// pixel is 0xff000000, opaque black.
				rgb[ yp ] = 0xff000000 | ( ( r << 6 ) & 0xff0000 ) | ( ( g >> 2 ) & 0xff00 ) | ( ( b >> 10 ) & 0xff );
			}
		}
	}
	
	/**
	 * Saves the bitmap to a temporary file.
	 */
	boolean saveTempImage( Bitmap bitmap )
	{	
		boolean success = false;
		
		Logger.debug( "CameraActivity.saveTempImage","Initial bitmap size: " + bitmap.getWidth()+"x"+bitmap.getHeight() );
		
		// Everything below, including the file write, is caught as Throwable, so out-of-memory
		// errors also end in a logged false result.
		try
		{
			Matrix matrix = new Matrix();
			boolean front = isFrontCamera();
			
			// A landscape bitmap is turned upright: 90 degrees for the back camera, 270 for the
			// front. E.g. a 640x480 back-camera shot becomes 480x640; a portrait bitmap keeps its
			// orientation.
			if ( bitmap.getWidth() > bitmap.getHeight() )
			{
				if ( front )
				{
					matrix.postRotate( 270 );
				}
				else
				{
					matrix.postRotate( 90 );
				}
			}
			
			// Front-camera images are also mirrored horizontally, after any rotation.
			if ( front )
			{
				matrix.postScale( -1, 1 );
			}
			
			// A copy is made only when some transform applies. After a true result the passed
			// bitmap has been recycled, either here or after writing, so callers must not reuse
			// it.
			if ( !matrix.isIdentity() )
			{
				Bitmap newBitmap = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true );
				bitmap.recycle();
				bitmap = newBitmap;
			}
			
			Logger.debug( "CameraActivity.saveTempImage","Final bitmap size: " + bitmap.getWidth()+" "+bitmap.getHeight() );
			writeTempImage( bitmap );
			
			bitmap.recycle();
			success = true;
		}
		catch ( Throwable t )
		{
			Logger.error( getString( R.string.log_tag ),
					"Error when trying to save image to temp file.", t );
		}
		
		return success;
	}
	
	/**
	 * Loads an image from the gallery.
	 */
	boolean loadGalleryImage( Uri uri )
	{
		boolean success = false;
		
		// query the file path and the orientation
		String[] orientationColumn = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION };
		// Asks the media provider for the picked image's file path and stored orientation; a null
		// or empty cursor makes the method return false without an error message.
		Cursor cursor = getContentResolver().query( uri, orientationColumn, null, null, null );
    	
		if ( ( cursor != null ) && cursor.moveToFirst() )
    	{
    		String filePath = cursor.getString( cursor.getColumnIndex( orientationColumn[ 0 ] ) );
    		int orientation = cursor.getInt( cursor.getColumnIndex( orientationColumn[ 1 ] ) );
    		cursor.close();
	    	
    		// A missing file path shows an error and returns false; the cursor is already closed
    		// at this point.
    		if ( filePath == null )
    		{
    			showError( R.string.camera_gallery_image_error );
    			return success;
    		}
    		
	    	// read the image bounds
	    	BitmapFactory.Options options = new BitmapFactory.Options();
	    	// Bounds-only decode: fills outWidth and outHeight without allocating pixels.
	    	options.inJustDecodeBounds = true;
	    	
	    	BitmapFactory.decodeFile( filePath, options );

	    	int rotate = 0;
	    	boolean checkRotation = true;
	    	
	    	// Orientation is only examined for landscape images; portrait ones keep rotate 0 and
	    	// checkRotation true and are written unrotated.
	    	if ( options.outWidth > options.outHeight )
	    	{
	    		// also take the EXIF orientation into account
	    		int cameraOrientation = 0;
	    		
	    		try
	    		{
	    			ExifInterface exif = new ExifInterface( filePath );
	    			// A missing or non-numeric tag throws, is printed, and leaves
	    			// cameraOrientation at 0.
	    			cameraOrientation = Integer.parseInt( exif.getAttribute( ExifInterface.TAG_ORIENTATION ) );
	    		}
	    		catch ( Exception ex )
	    		{
	    			ex.printStackTrace();
	    		}
	    		
	    		// The upright (0 or normal) and 180-degree cases clear checkRotation and are
	    		// letterboxed into a 480x640 canvas below. The 90 and 270 cases keep checkRotation
	    		// and are rotated as a plain copy. A landscape image matching none of these keeps
	    		// rotate 0 and is written as decoded.
	    		if ( ( orientation == 0 ) && 
	    			 ( ( cameraOrientation == 0 ) || ( cameraOrientation == ExifInterface.ORIENTATION_NORMAL ) ) )
	    		{
	    			rotate = 0;
	    			checkRotation = false;
	    		}
	    		else if ( ( orientation == 180 ) || ( cameraOrientation == ExifInterface.ORIENTATION_ROTATE_180 ) )
	    		{
	    			rotate = 180;
	        		checkRotation = false;
	    		}
	        	else if ( ( orientation == 90 ) || ( cameraOrientation == ExifInterface.ORIENTATION_ROTATE_90 ) )
	        	{
	        		rotate = 90;
	        	}
	        	else if ( ( orientation == 270 ) || ( cameraOrientation == ExifInterface.ORIENTATION_ROTATE_270 ) )
	        	{
	        		rotate = 270;
	        	}
	    	}
	    	
	    	int sampleSize;
	    	
	    	// The checkRotation flag is passed on to BitmapUtils.calculateFileSampleSize, together
	    	// with a 480x640 target.
	    	if ( checkRotation )
	    	{
	    		sampleSize = BitmapUtils.calculateFileSampleSize( filePath, 480, 640, true );
	    	}
	    	else
	    	{
	    		sampleSize = BitmapUtils.calculateFileSampleSize( filePath, 480, 640, false );
	    	}
				
	    	try
	        {
				Bitmap bitmap;
				
				options = new BitmapFactory.Options();
				// Purgeable ARGB_8888 decode, reduced by the computed sample size.
				options.inPurgeable = true;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				options.inSampleSize = sampleSize;
				
				bitmap = BitmapFactory.decodeFile( filePath, options );
				
				// scale to PNG
			    Paint filterPaint = new Paint();
			    filterPaint.setFilterBitmap( true );
	    		
				if ( !checkRotation )
				{
					// Letterboxing scales the image to 480 wide and centres it vertically. E.g. a
					// sampled 640x480 bitmap gives imageScale = 480/640 = 0.75, a scaled height of
					// 360 and imageY = (640 - 360)/2 = 140, leaving transparent bands above and
					// below.
					Bitmap pngBitmap = Bitmap.createBitmap( 480, 640, Bitmap.Config.ARGB_8888 ); 
					float imageScale = 480f/bitmap.getWidth();
					float imageX = 0;
					float imageY = ( 640 - bitmap.getHeight() * imageScale )/2; 
					
					Matrix matrix = new Matrix();
					// Rotation is about the bitmap centre and happens before scaling, so a
					// 180-degree turn keeps the image in place.
					matrix.postRotate( rotate, bitmap.getWidth()/2, bitmap.getHeight()/2 );
					matrix.postScale( imageScale, imageScale );
					matrix.postTranslate( imageX, imageY );
					
					new Canvas( pngBitmap ).drawBitmap( bitmap, matrix, filterPaint );
					
			    	bitmap.recycle();
					bitmap = pngBitmap;
				}
				else if ( rotate != 0 )
				{
					Matrix matrix = new Matrix();
					matrix.postRotate( rotate );
					
					Bitmap newBitmap = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true );
	            	bitmap.recycle();
	            	bitmap = newBitmap;
				}
				
				// As with camera captures, the result replaces the temp file and sets
				// pref_image_taken.
				writeTempImage( bitmap );
				
				bitmap.recycle();
				
				success = true;
	        }
	        catch ( Throwable t )
	        {
	        	// Decode or write failures, including out-of-memory errors, show a general error
	        	// and return false.
	        	showError( R.string.general_error_message );
	    		Logger.error( getString( R.string.log_tag ), "Error decoding gallery image.", t );
	        }
    	}
		else if ( cursor != null )
		{
			// A cursor with no rows is still closed.
			cursor.close();
		}
		
		return success;
	}
	
	/**
	 * Initialises all the animations.
	 */
	private void initAnimations()
	{
		// Each view gets its own Animation instance even where the resource is the same, so each
		// fade-out can carry its own listener.
		controlsFadeIn = AnimationUtils.loadAnimation( this.context, R.anim.camera_settings_fade_in );
		controlsFadeOut = AnimationUtils.loadAnimation( this.context, R.anim.camera_settings_fade_out );
		controlsFadeOut.setAnimationListener( new HideLoadingAnimationListener( this ) );
		
		settingsFadeIn = AnimationUtils.loadAnimation( this.context, R.anim.camera_settings_fade_in );
		settingsFadeOut = AnimationUtils.loadAnimation( this.context, R.anim.camera_settings_fade_out );
		settingsFadeOut.setAnimationListener( new HidePleaseWaitAnimationListener( this ) );
		
		settingsButtonFadeIn = AnimationUtils.loadAnimation( this.context, R.anim.camera_settings_fade_in );
		settingsButtonFadeOut = AnimationUtils.loadAnimation( this.context, R.anim.camera_settings_fade_out );
		settingsButtonFadeOut.setAnimationListener( new HideOverlayAnimationListener( this ) );
	}
	
	/**
	 * Writes the compressed bitmap image out to a file.
	 */
	private void writeTempImage( Bitmap bitmap ) throws IOException
	{
    	// Writes a full-quality PNG into the app's files directory under the name from
    	// R.string.temp_file, replacing earlier content, then records in preferences that an image
    	// exists. IOException is left to the callers, which catch it.
    	FileOutputStream output = this.openFileOutput( this.getString( R.string.temp_file ), 0 );
    	bitmap.compress( Bitmap.CompressFormat.PNG, 100, output );
    	output.close();
        
    	SharedPreferences preferences = AppPreferences.getPreferences( context );
    	SharedPreferences.Editor editor = preferences.edit();
    	editor.putBoolean( "pref_image_taken", true );
    	editor.commit();
	}
	
	void setupFlash( Camera camera )
	{
		SharedPreferences	preferences = AppPreferences.getPreferences( context );
		Camera.Parameters	pars = camera.getParameters();
		
		// No reported flash mode means no flash. Otherwise the camera is probed by setting
		// FLASH_MODE_ON, and if it rejects the parameters the flash is treated as unavailable.
		flashAvailable = ( pars.getFlashMode() != null );
		
		if ( flashAvailable)
		{
			pars.setFlashMode( Camera.Parameters.FLASH_MODE_ON );
			
			try
			{
				camera.setParameters( pars );
			}
			catch ( Exception ex )
			{
				flashAvailable = false;
			}
		}

		if ( flashAvailable )
		{
			// With a flash, the saved preference (reset to false in onCreate) picks ON or OFF and
			// the checkbox is updated on the UI thread; without one, the checkbox is hidden and
			// disabled.
			boolean flashEnabled = preferences.getBoolean( "pref_flash_enabled", false );
			
			if ( flashEnabled )
			{
				pars.setFlashMode( Camera.Parameters.FLASH_MODE_ON );
			}
			else
			{
				pars.setFlashMode( Camera.Parameters.FLASH_MODE_OFF );
			}
			
			camera.setParameters( pars );
			
			runOnUiThread( new FlashCheckboxUpdater( this, flashEnabled ) );
		}
		else
		{
			runOnUiThread( new FlashUnavailableUpdater( this ) );
		}
	}
	
	/**
	 * Sets whether the status screen is visible.
	 */
	void updateStatus( boolean visible )
	{
		runOnUiThread( new ShowSpinnerTask( this, visible ) );
	}

	/**
	 * Sets whether the settings ui is visible.
	 */
	final void setSettingsVisible( boolean visible, boolean animate )
	{
		// Controls are enabled by capability: the flash checkbox only with flashAvailable, the
		// camera switch only with more than one camera. Hiding disables all three at once, and
		// only the non-animated path sets the layout GONE.
		if ( visible )
		{
			settingsLayout.setVisibility( View.VISIBLE );
			
			zoomBar.setEnabled( true );
			
			flashCheckBox.setEnabled( flashAvailable );
			
			cameraSwitchButton.setEnabled( getCameraCount() > 1 );
			
			if ( animate )
			{
				settingsLayout.startAnimation( settingsFadeIn );
			}
		}
		else
		{
			zoomBar.setEnabled( false );
			flashCheckBox.setEnabled( false );
			cameraSwitchButton.setEnabled( false );
			
			if ( animate )
			{
				settingsLayout.startAnimation( settingsFadeOut );
			}
			else
			{
				settingsLayout.setVisibility( View.GONE );
			}
		}
	}
	
	/**
	 * Starts the preview after some re-initialising.
	 */
	final void startPreview()
	{
		// Stickers are reloaded and their controls asked to hide before each preview start.
		stickerView.reloadStickers();
		stickerView.requestHideControls();
		
		// The old surface is detached before a new one is made.
		if ( this.previewSurface != null )
		{
			this.previewFrame.removeView( this.previewSurface );
			this.previewSurface = null;
		}
		
		// Create our Preview view
		this.previewSurface = new SurfaceView( this.context );
		
		SurfaceHolder holder = this.previewSurface.getHolder();
		
		holder.setType( SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS );
		// The new surface is not in the layout yet. CameraInitializer opens the camera off the UI
		// thread and posts PreviewViewAdder, and only after the surface is attached do the
		// callbacks registered here bind the camera.
		holder.addCallback( this );
		
		Thread cameraInitializer = new Thread( new CameraInitializer( this ) );
		
		cameraInitializer.start();
	}
	
	/**
	 * Configures the size of the preview, and the camera layout.
	 */
	void configurePreviewSize( Camera camera )
	{
		// Both preview and picture default to 640x480 and keep that size when
		// CameraUtils.chooseSizePair returns null; otherwise the chosen pair supplies both sizes.
		// The frame's longer side is passed in as a size hint.
		int width 	= 640;
		int height 	= 480;
		
		Camera.Parameters pars = camera.getParameters();
		
		int frameW		= previewFrame.getWidth();
		int frameH		= previewFrame.getHeight();
		int largeSize 	= Math.max( frameW, frameH );
		int smallSize 	= Math.min( frameW, frameH );
		
		CameraSizePair choosenSizePair = CameraUtils.chooseSizePair( pars, largeSize, 0, width, 0 );
		
		previewWidth = 640;
		previewHeight = 480;
		
		if ( choosenSizePair != null )
		{
			previewWidth = choosenSizePair.getPreviewSize().width;
			previewHeight = choosenSizePair.getPreviewSize().height;
			
			width = choosenSizePair.getPictureSize().width;
			height = choosenSizePair.getPictureSize().height;
		}
		
		pars.setPreviewSize( previewWidth, previewHeight );
		pars.set( "orientation", "portrait" );
		pars.setPictureSize( width, height );
		camera.setParameters( pars );
		// Camera output is rotated 90 degrees for portrait display, so the layout swaps the
		// preview sides, e.g. an 800x480 preview gives a 480x800 layout.
		camera.setDisplayOrientation( 90 );

		layoutWidth = previewHeight;
		layoutHeight = previewWidth;
	}
	
	/**
	 * Track a photo being taken.
	 */
	void trackPhotoTaken( boolean fromPreview )
	{
		// Analytics event with four flags: front camera, the preview path, the flash checkbox
		// state and auto-focus support. supportsAutoFocus needs an open camera.
		HashMap<String, String> flurryParams = new HashMap<String, String>();
		flurryParams.put( "front_facing", String.valueOf( isFrontCamera() ) );
		flurryParams.put( "from_preview", String.valueOf( fromPreview ) );
		flurryParams.put( "flash", String.valueOf( flashCheckBox.isChecked() ) );
		flurryParams.put( "auto_focus", String.valueOf( supportsAutoFocus() ) );
		
		FlurryAgent.logEvent( "CAMERA_TAKEN_PICTURE", flurryParams );
	}
	
	/**
	 * Creates a new picture taking thread and executes it.
	 */
	final void takePicture()
	{
		// Only one capture runs at a time: capturing is set before the AutoFocusRunnable thread
		// starts and cleared in onCaptureDone.
		if ( !this.capturing )
		{
			this.capturing = true;
			new Thread( new AutoFocusRunnable( this ) ).start();
		}
	}
	
	final void onCaptureDone()
	{
		// Clears the capture guard and hides the spinner on the UI thread once a capture ends.
		this.capturing = false;
		runOnUiThread( new HideSpinnerTask( this ) );
	}
	
	/**
	 * Sends a broadcast to the MainActivity and tells it to change tabs.
	 */
	final void broadcastPictureReady()
	{
		// Asks MainActivity to enable and switch to tab id 2, sending the broadcast through the
		// application context.
		Intent intent = new Intent( MainActivity.changeTabAction );
		intent.putExtra( MainActivity.extraTabEnable, true );
		intent.putExtra( MainActivity.extraTabId, 2 );
		
		this.context.sendBroadcast( intent );
	}
	
	/**
	 * Broadcasts an intent to switch back to the first tab.
	 */
	final void broadcastCameraExit()
	{
		Intent intent = new Intent( MainActivity.changeTabAction );
		intent.putExtra( MainActivity.extraTabId, 0 );
		
		this.sendBroadcast( intent );
	}
	
	/**
	 * Returns the number of cameras available.
	 */
    final int getCameraCount()
    {
    	int 	count = 1;
    	
    	// Below API level 9 there is no camera count call, so a single camera is assumed.
    	if ( Build.VERSION.SDK_INT >= 9 )
    	{
    		count = Camera.getNumberOfCameras();
    		Camera.CameraInfo info = new Camera.CameraInfo();
    		
    		for( int i = 0; i < count; i++ ) 
    		{
    			Camera.getCameraInfo( i, info );
    		}
    	}
    	
    	return count;
    }
	
	/**
	 * Returns whether the camera is the front facing camera.
	 */
	private boolean isFrontCamera()
	{
		boolean frontCamera = false;
		
		// On API levels below 9 the camera is always treated as back-facing.
		if ( Build.VERSION.SDK_INT >= 9 )
		{
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo( this.cameraId, info );
			
			if ( ( info != null ) && ( info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ) )
			{
				frontCamera = true;
			}
		}
		
		return frontCamera;
	}
	
	/**
	 * Returns whether the current camera supports autofocusing.
	 */
	final boolean supportsAutoFocus()
	{
		// Requires an open camera; a null focus-mode list counts as no auto-focus.
		List<String> focusModes = this.camera.getParameters().getSupportedFocusModes();
		
		return ( focusModes != null ) && focusModes.contains( Camera.Parameters.FOCUS_MODE_AUTO );
	}
	
	/**
	 * Opens the camera.
	 */
	final Camera openCamera()
	{
		Camera camera = null;
		
		try
		{
			// With several cameras the selected cameraId is opened, otherwise the default camera.
			// A failure is logged and returns null, which CameraInitializer reports as an error.
			if ( this.getCameraCount() > 1 )
			{
				camera = Camera.open( this.cameraId );
			}
			else
			{
				camera = Camera.open();
			}
		}		
		catch ( RuntimeException ex )
		{
			Logger.logError( "CameraActivity.openCamera", "Failed to open camera" );
		}	
		
		return camera;
	}
	
	/**
	 * Releases the camera.
	 */
	final void releaseCamera()
	{
		// Uses the same monitor as CameraInitializer, so a release cannot interleave with camera
		// setup. The preview is stopped and its callback cleared before release, and the field is
		// nulled so a repeated call does nothing.
		synchronized ( this )
		{
			if ( this.camera != null )
			{
				this.camera.stopPreview();
				this.camera.setPreviewCallback( null );
				this.camera.release();
				this.camera = null;
			}
		}
	}
}
