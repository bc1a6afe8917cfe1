/*
 * Reads watermarks from camera frames through a native library and picks camera settings suited to
 * reading them. An instance holds a capture format and two flags. readImageSynchronous turns the
 * format into a numeric image-type code and calls the native readWatermark, trying the chroma kind
 * first and the classic kind only when needed. The static helpers work on Camera.Parameters:
 * getBestCameraParameters picks a preview size through getBestPreviewSize, then a focus mode, an
 * image-processing setting and model-specific values. It logs every setting that has an option
 * list before and after, through outputCameraParameters. The native library is loaded once, when
 * the class is first loaded.
 */
package com.talbemex.reader;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

import java.security.InvalidParameterException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Reader
{
	private static final String TAG = "Talbemex Reader";
	/**
	 * The target preview area is 640x480 = 307200 pixels on Ice Cream Sandwich and later, and
	 * 480x320 = 153600 before it; only the products are used.
	 */
	private static final int LargerPreviewSizeX = 640;
	private static final int LargerPreviewSizeY = 480;
	private static final int LegacyPreviewSizeX = 480;
	private static final int LegacyPreviewSizeY = 320;
	/**
	 * With these defaults both passes of readImageSynchronous run on YUV420 frames until a setter
	 * changes them.
	 */
	private CaptureFormat mCaptureFormat = CaptureFormat.YUV420;
	private boolean mClassicMarks = true;
	private boolean mChromaMarks = true;

	/**
	 * Compared exactly against Build.MODEL; a match caps the focus mode at auto.
	 */
	private static Set<String> mGalaxyS2Models = new HashSet<String>() {{
		add("SPH-D710");
		add("SGH-I777");
		add("SGH-I727");
		add("SGH-I927");
		add("SGH-T989");
	}};

	/**
	 * Matched as substrings of Build.MODEL, so a model string with extra characters around one of
	 * these still counts.
	 */
	private static Set<String> mSamsungS4Models = new HashSet<String>() {{
		add("SGH-I337");
		add("SGH-M919");
		add("SCH-I545");
		add("SCH-L720");
		add("SCH-R970");
		add("SCH-R970C");
	}};

	/**
	 * Known entries of the ipp-values list; any other entry is only logged.
	 */
	private static Set<String> mIppHash = new HashSet<String>() {{
		add("off");
		add("ldc");
		add("nsf");
		add("ldc-nsf");
	}};

	static
	{
		// Runs at class load; if the library is missing, UnsatisfiedLinkError surfaces on first
		// use of the class, before any native method can be called.
		System.loadLibrary( "readerlib" );
	}

	public Reader( ) throws UnsatisfiedLinkError, SecurityException
    {
	}
	
	/**
	 * Maps a format to the code readWatermark expects: YUV420, RGB888 and RGBA8888 give 1, 2 and
	 * 3, and the classic kind adds 1000, so RGB888 classic gives 1002. Any other value, null
	 * included since every == test then fails, is logged and throws InvalidParameterException.
	 */
	static private int PixelFormatToImageType( CaptureFormat pixelFormat, boolean isClassicMark )
    {
        int imageType;

        if( pixelFormat == CaptureFormat.YUV420 ) imageType = isClassicMark ? 1001 : 1;
        else if( pixelFormat == CaptureFormat.RGB888 ) imageType = isClassicMark ? 1002 : 2;
        else if( pixelFormat == CaptureFormat.RGBA8888 ) imageType = isClassicMark ? 1003 : 3;
        else
        {
            String msg = "Invalid parameter (imageType) passed to readMark";
            if( isClassicMark )
            {
                msg = "Invalid parameter (imageType) passed to readMarkClassic";
            }
            Log.e( TAG, msg );
            throw new InvalidParameterException( msg );
        }
        return imageType;
    }

	public enum CaptureFormat
	{
		YUV420, RGB888, RGBA8888
	}

	public CaptureFormat getCaptureFormat()
	{
		return mCaptureFormat;
	}
	
	public void setCaptureFormat( CaptureFormat captureFormat )
	{
		this.mCaptureFormat = captureFormat;
	}
	
	public boolean getClassicWatermarksSupported()
	{
		return mClassicMarks;
	}
	
	public void setClassicWatermarksSupported( boolean classicMarks )
	{
		this.mClassicMarks = classicMarks;
	}
	
	public boolean getChromaWatermarksSupported()
	{
		return mChromaMarks;
	}
	
	public void setChromaWatermarksSupported( boolean chromaMarks )
	{
		this.mChromaMarks = chromaMarks;
	}
	
	/**
	 * The chroma result is kept when it found a mark; otherwise, with classic marks on, the
	 * classic pass replaces it even if that pass also finds nothing. With both flags off no read
	 * happens and null is returned. Either pass can throw from PixelFormatToImageType.
	 */
	public WatermarkReadResult readImageSynchronous( byte[] imageData, int imageWidth, int imageHeight )
	{
		WatermarkReadResult wmarkReadResult = null;
		if ( mChromaMarks )
		{
			wmarkReadResult = readWatermark( imageData, imageWidth, imageHeight,
					PixelFormatToImageType( mCaptureFormat, false ) );
		}
		if ( mClassicMarks
				&& (wmarkReadResult == null || !wmarkReadResult.getWatermarkFound()) )
		{
			wmarkReadResult = readWatermark( imageData, imageWidth, imageHeight,
					PixelFormatToImageType( mCaptureFormat, true ) );
		}
		return wmarkReadResult;
	}
	
	/**
	 * Expects a list such as 1280x720,640x480,320x240 and keeps the smallest area at or above the
	 * target, ties going to the earlier entry because the test is strict. For that list on newer
	 * systems, 1280x720 is taken with delta 614400, then 640x480 replaces it with delta 0, and
	 * 320x240 is below target. Parts that are not integers throw NumberFormatException. An empty
	 * string splits into one empty entry, so it yields null.
	 */
	static public Point getBestPreviewSize( String previewSizeValues )
	{
		Point previewSize = new Point( 0, 0 );
		int imgSize = LegacyPreviewSizeX * LegacyPreviewSizeY;
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH )
		{
			imgSize = LargerPreviewSizeX * LargerPreviewSizeY;
		}
		String[] sizes = previewSizeValues.split( "," );
		// Find preview size with the least delta from target
		int bestSizeDelta = Integer.MAX_VALUE;
		for ( int i = 0; i < sizes.length; i++ )
		{
			String[] size = sizes[i].split( "x" );
			if ( size.length == 2 )
			{
				int currSize = Integer.parseInt( size[0] ) * Integer.parseInt( size[1] );
				if ( currSize >= imgSize && currSize - imgSize < bestSizeDelta )
				{
					bestSizeDelta = currSize - imgSize;
					previewSize.x = Integer.parseInt( size[0] );
					previewSize.y = Integer.parseInt( size[1] );
				}
			}
		}
		// Zero in either coordinate means no entry reached the target, so the last entry is used:
		// 320x240,176x144 gives 176x144.
		if ( previewSize.x == 0 || previewSize.y == 0  )
		{
			if ( sizes.length > 0 && sizes[sizes.length - 1].split( "x" ).length == 2 )
			{
				previewSize.x = Integer.parseInt( sizes[sizes.length - 1].split( "x" )[0] );
				previewSize.y = Integer.parseInt( sizes[sizes.length - 1].split( "x" )[1] );
			}
			else
			{
				previewSize = null;
			}
		}
		return previewSize;		
	}
	
	/**
	 * Changes and returns the same Parameters object, which still has to be applied to the camera.
	 * Focus modes are set in rising priority so the last supported one wins: fixed, auto,
	 * continuous video, continuous picture. Listed models stop at auto, and with none supported
	 * the mode stays as it was.
	 */
	static public Camera.Parameters getBestCameraParameters( Camera.Parameters cameraParams )
	{		
		Log.d( TAG, "Initial camera parameters" );
		outputCameraParameters( cameraParams );

		Point previewSize = getBestPreviewSize( cameraParams.get( "preview-size-values" ) );
		// Needs a size back from getBestPreviewSize, so the preview-size list must hold at least
		// one WxH entry.
		cameraParams.setPreviewSize( previewSize.x, previewSize.y );

		boolean autofocusLimited = false;
		if ( mGalaxyS2Models.contains( Build.MODEL ) )
		{
			autofocusLimited = true;
			Log.v( TAG, "Handset model " + Build.MODEL + " has limited AF support, limiting to AUTO setting" );
		}
		List<String> focusModes = cameraParams.getSupportedFocusModes();
		Log.d( TAG, "Available focus modes :" + focusModes );
		if ( focusModes.contains( Camera.Parameters.FOCUS_MODE_FIXED ) )
		{
			cameraParams.setFocusMode( Camera.Parameters.FOCUS_MODE_FIXED );
		}
		if ( focusModes.contains( Camera.Parameters.FOCUS_MODE_AUTO ) )
		{
			cameraParams.setFocusMode( Camera.Parameters.FOCUS_MODE_AUTO );
		}
		if( !autofocusLimited )
		{
			// Note, this section will override earlier sets for the same parameter.
			if ( focusModes.contains( Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO ) )
			{
				cameraParams.setFocusMode( Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO );
			}
			if ( focusModes.contains( Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE ) )
			{
				cameraParams.setFocusMode( Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE );
			}
		}
		Log.d( TAG, "Selected focus mode: " + cameraParams.getFocusMode() );

		// Acts only when both the current value and its option list exist, and switches ipp to off
		// as soon as off appears among the options.
		String ipp = cameraParams.get( "ipp" );
		String ippValues = cameraParams.get( "ipp-values" );
		if ( ipp != null && ippValues != null )
		{
			for ( String ippEntry : ippValues.split( "," ) )
			{
				if ( !mIppHash.contains( ippEntry ) )
				{
					Log.i( TAG, "Found IPP but ipp-values contained unknown parameter: " + ippEntry );
				}
				else if ( ippEntry.contentEquals("off") )
				{
					cameraParams.set( "ipp", "off" );
					Log.i( TAG, "Found IPP, old value: " + ipp + " new value: " + cameraParams.get( "ipp" ) );
					break;
				}
			}
		}

		// Only the first matching model is handled; break ends the scan.
		for ( String model : mSamsungS4Models )
		{
			if ( Build.MODEL.contains( model ) )
			{				
				if ( !cameraParams.get( "camera-mode" ).isEmpty() )
				{
					// Samsung-specific camera mode, hard coded to 0.
					cameraParams.set( "camera-mode", "0" );
				}
				if ( !cameraParams.get( "selectable-zone-af" ).isEmpty() )
				{
					// Samsung-specific autofocus zone, hard coded to center-weighted.
					cameraParams.set( "selectable-zone-af", "center-weighted" );
				}
				break;
			}
		}

		Log.d( TAG, "Optimal camera parameters" );
		outputCameraParameters( cameraParams );
		
		return cameraParams;
	}
	
	/**
	 * flatten joins settings as key=value pairs separated by semicolons, and each match of
	 * ;name-values= marks a key with an option list. Stripping the semicolon and equals sign gives
	 * name-values, and cutting at -values gives the base key, so ;focus-mode-values= logs
	 * focus-mode's current value and its options.
	 */
	static private void outputCameraParameters( Camera.Parameters cameraParams )
	{
		String paramsStr = cameraParams.flatten();
		Pattern pattern = Pattern.compile( ";[[\\w][-]]+-values=" );
		Matcher matcher = pattern.matcher( paramsStr );
		while ( matcher.find() )
		{
			String paramValues = matcher.group();
			paramValues = paramValues.substring( 1, paramValues.length() - 1 );
			String param = paramValues.substring( 0, paramValues.indexOf( "-values" ) );
			Log.d( TAG, "    Param: " + param + ", Value: " + cameraParams.get( param ) 
					+ ", Options: " + cameraParams.get( paramValues ) );
		}		
	}
	
	public native String getVersion( );
	
	public native int getDownSampleFactor( );
	public native void setDownSampleFactor( int sampleFactor );
	
	public native boolean getAutofocusOn( );
	public native void setAutofocusOn( boolean autoFocusOn );
	
	/**
	 * format is a code from PixelFormatToImageType.
	 */
	private native WatermarkReadResult readWatermark( byte[] pixels, int width, int height, int format );
}
