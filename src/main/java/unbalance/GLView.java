/*
 * Hosts the OpenGL surface and forwards lifecycle, touch, key, direction and low-memory events to
 * static App methods through queueEvent, so they run on the GL render thread rather than the UI
 * thread. On that same thread, the renderer calls App.start when the surface is created,
 * App.setViewSize on each size change and App.run once per frame. Pause and resume wrap
 * App.suspend and App.resume around the surface's own pause and resume.
 */
package unbalance;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GLView extends GLSurfaceView
{
	private GLRenderer m_renderer;
	
	class Input
	{
		/**
		 * Key and event codes passed as key and evt to App.setInputEvent; EVT_MAX equals the
		 * number of event codes.
		 */
		static final int KEY_TOUCH	= 0;
		static final int KEY_BACK	= 1;
		static final int KEY_MENU	= 2;
		
		static final int EVT_PUSH	= 0;
		static final int EVT_MOVE	= 1;
		static final int EVT_PULL	= 2;
		static final int EVT_CNCL	= 3;
		static final int EVT_MAX	= 4;
	}

	public GLView( Context context)
	{
		super( context );

		// エミュレータの場合はRGB565の設定を使う
		if( Build.MODEL.equals("sdk") )
		{
			// On a device whose model is "sdk", this picks 16-bit RGB565 with no alpha, depth or
			// stencil; it has to come before setRenderer, as GLSurfaceView requires.
			setEGLConfigChooser( 5, 6, 5, 0, 0, 0 );
		}
		
		m_renderer = new GLRenderer();

		// 描画リスナーセット
		this.setRenderer( m_renderer );
	}

	/***********************************
	 *	イベント
	 */
	// ポーズされた
	public void onPause()
	{

		// This is queued before super.onPause; after suspending, it stops App if the activity is
		// finishing and otherwise calls App.gc.
		queueEvent( new Runnable()
		{
			public void run()
			{
				App.suspend();

				if( MainActivity.app().isFinishing() )
				{
					App.stop();
				}
				else
				{
					App.gc();
				}
			}
		} );

		super.onPause();
	}

	// ポーズ解除
	public void onResume()
	{
		super.onResume();

		queueEvent( new Runnable()
		{
			public void run()
			{
				App.resume();
			}
		} );
	}

	// タッチされた
	@Override
	public boolean onTouchEvent( final MotionEvent event )
	{
		// getAction is not masked, so multi-pointer actions such as a second finger going down
		// match no case and are dropped. Time is sent in seconds, so an event time of 12345 ms
		// becomes 12.345.
		switch( event.getAction() )
		{
		case MotionEvent.ACTION_DOWN:
			setInputEvent(Input.EVT_PUSH, Input.KEY_TOUCH, event.getX(), event.getY(), (double)event.getEventTime()/1000);
			break;

		case MotionEvent.ACTION_MOVE:
			setInputEvent(Input.EVT_MOVE, Input.KEY_TOUCH, event.getX(), event.getY(), (double)event.getEventTime()/1000);
			break;

		case MotionEvent.ACTION_UP:
			setInputEvent(Input.EVT_PULL, Input.KEY_TOUCH, event.getX(), event.getY(), (double)event.getEventTime()/1000);
			break;

		case MotionEvent.ACTION_CANCEL:
			setInputEvent(Input.EVT_CNCL, Input.KEY_TOUCH, event.getX(), event.getY(), (double)event.getEventTime()/1000);
			break;
		}
		return true;
	}

	// キーが押された
	public boolean onKeyEvent( final KeyEvent event )
	{
		// Back and Menu become push or pull events with coordinates -1 and time 0; true is
		// returned for these two keys whatever the action, and false for all others.
		switch( event.getKeyCode() )
		{
		case KeyEvent.KEYCODE_BACK:
			// 戻るキーを押した
			switch( event.getAction() )
			{
			case KeyEvent.ACTION_DOWN:
				setInputEvent(Input.EVT_PUSH, Input.KEY_BACK, -1, -1, 0);
				break;

			case KeyEvent.ACTION_UP:
				setInputEvent(Input.EVT_PULL, Input.KEY_BACK, -1, -1, 0);
				break;
			}
			return true;
		
		case KeyEvent.KEYCODE_MENU:
			// メニューを押した
			switch( event.getAction() )
			{
			case KeyEvent.ACTION_DOWN:
				setInputEvent(Input.EVT_PUSH, Input.KEY_MENU, -1, -1, 0);
				break;

			case KeyEvent.ACTION_UP:
				setInputEvent(Input.EVT_PULL, Input.KEY_MENU, -1, -1, 0);
				break;
			}
			return true;
		}
		
		return false;
	}

	void setInputEvent( final int evt, final int key, final float x, final float y, final double t )
	{
		queueEvent( new Runnable()
		{
			public void run()
			{
				App.setInputEvent( evt, key, x, y, t );
			}
		} );
	}

	void onDirectionEvent( int dir, boolean binit )
	{
		setDirectionEvent( dir, binit );
	}

	/*****************************************
	 *	ネイティブ側を呼び出すためのもの
	 */

	class DirectionEventQueue implements Runnable
	{
		int 	dir;
		boolean binit;

		public DirectionEventQueue( int dir, boolean binit )
		{
			this.dir = dir;
			this.binit = binit;
		}

		public void run()
		{
			App.setDirectionType( dir, binit );
		}
	};

	void setDirectionEvent( int dir, boolean binit )
	{
		// イベントキュー送信
		queueEvent( new DirectionEventQueue( dir, binit ) );
	}

	// メモリ不足通知
	void onLowMemory()
	{
		queueEvent( new Runnable()
		{
			public void run()
			{
				App.onMemoryWarning();
			}
		} );
	}

	class GLRenderer implements GLSurfaceView.Renderer
	{

		@Override
		public void onSurfaceCreated( GL10 gl, EGLConfig config )
		{
			// メイン処理開始
			App.start();
		}

		@Override
		public void onSurfaceChanged( GL10 gl, int width, int height )
		{
			// ビューサイズ設定
			App.setViewSize( width, height );
		}

		@Override
		public void onDrawFrame( GL10 gl )
		{
			// メイン処理
			App.run();
		}

	}

}
