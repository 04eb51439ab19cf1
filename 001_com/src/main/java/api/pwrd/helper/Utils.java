/*
 * Static helpers that work on an Activity stored by Init. One keeps the window in sticky immersive
 * full-screen mode, and two check whether any named process is running or any named package is
 * installed. Init must run first: with no stored Activity every helper does nothing, and both
 * checks return false.
 */
package api.pwrd.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import java.util.List;

public class Utils {
	
	/**
	 * Shared by all three helpers and captured by the listener that ImmersiveMode installs; stays
	 * null until Init runs.
	 */
	private static Activity context = null;
	public static void Init( final Activity _context )
	{
		context = _context;
	}
	
	/**
     * 沉浸式
     */
	@TargetApi(19)
    public static void ImmersiveMode()
    {
    	if( context != null )
		{
			// The run-time check guards the API 19 immersive flags, since @TargetApi only silences
			// lint and does not stop the code running on older devices.
			if( 19 <= Build.VERSION.SDK_INT )
        	{
				// 系统栏重新显示时再次隐藏
				context.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener( new View.OnSystemUiVisibilityChangeListener()
				{
	                @Override
	                public void onSystemUiVisibilityChange( int visibility )
	                {
	                	if( (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN ) == 0 )
	                    {
	                    	context.getWindow().getDecorView().setSystemUiVisibility(
	                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	                        | View.SYSTEM_UI_FLAG_FULLSCREEN
	                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
	                        );
	                    }
	                } 
				} );
        	}
		}
    }
    
    public static boolean FindCheatProcess( String findProcessName )
    {
		boolean find = false;
		
		if( context != null )
		{
			ActivityManager ActMngr = (ActivityManager)context.getSystemService( Context.ACTIVITY_SERVICE );
			if( ActMngr != null )
			{
				// Names are separated by '|', so "a|b" becomes ["a", "b"], and a process counts as
				// found when its name equals either entry exactly.
				String[] processNameArr = findProcessName.split( "\\|" );
				
				List<ActivityManager.RunningAppProcessInfo> ProcInfoList = ActMngr.getRunningAppProcesses();
				for( int i = 0; i < ProcInfoList.size() ; i++ )
				{
					ActivityManager.RunningAppProcessInfo procInfo = ProcInfoList.get( i );
				
					// 找到某个进程名
					for( int j = 0; j < processNameArr.length; j++ )
					{
						if( procInfo.processName.equals( processNameArr[j] ) )
						{
							find = true;
							break;
						}
					}
					
					// The inner break only leaves the name loop; this check ends the outer scan at
					// the first match.
					if( find == true )
					{
						break;
					}
				}
			}
		}
		
		return find;
    }
    
    public static boolean FindCheatPackage( String findPackageName )
    {
		boolean find = false;
		
		if( context != null )
		{
			PackageManager PkgMngr = context.getPackageManager();
			if( PkgMngr != null )
			{
				// Uses the same '|'-separated list format as FindCheatProcess.
				String[] packageNameArr = findPackageName.split( "\\|" );
				
				// Flag 0 requests no extra package details, because only packageName is compared.
				List<PackageInfo> PkgInfoList = PkgMngr.getInstalledPackages( 0 );
				for( int i = 0; i < PkgInfoList.size() ; i++ )
				{
					PackageInfo pkgInfo = PkgInfoList.get( i );
		
					// 找到某个package名
					for( int j = 0; j < packageNameArr.length; j++ )
					{
						if( pkgInfo.packageName.equals( packageNameArr[j] ) )
						{
							find = true;
							break;
						}
					}
					
					if( find == true )
					{
						break;
					}
				}
			}
		}
		
		return find;
    }
}
