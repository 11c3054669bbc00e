/*
 * Draws text, lines and filled rectangles into an off-screen ARGB_8888 bitmap through a Canvas,
 * then copies its pixels into a ByteBuffer. Calls must run in the order begin, drawing, getBytes,
 * end, because drawing and getBytes use the bitmap and canvas that begin creates and end clears.
 * setTextBounds, getTextWidth and getTextHeight measure text beforehand, so a caller can size the
 * bitmap. Every method shares one static Paint, so any property a call does not set carries over
 * from the previous call.
 */
package unbalance;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.nio.ByteBuffer;

class DC
{
	/**
	 * These codes are matched in preparePaint; any other value matches no case and keeps the
	 * paint's previous typeface.
	 */
	class Font
	{
		static final int STYLE_PLAIN = 1;		// 標準
		static final int STYLE_BOLD = 2;		// 太字
		static final int STYLE_ITALIC = 3;		// イタリック
	};

	static final int ALIGN_LEFT = 0;	// 左寄せ
	static final int ALIGN_CENTER = 1;	// 中央
	static final int ALIGN_RIGHT = 2;	// 右寄せ

	static void init()
	{
		// 文字をスムーズにする
		m_paint.setAntiAlias( true );

	}

	/**
	 * Both are null before begin and after end, so drawing methods and getBytes would then throw
	 * NullPointerException.
	 */
	static Bitmap	m_bitmap;
	static Canvas	m_canvas;
	static Typeface m_stylePlain = Typeface.create( Typeface.DEFAULT, Typeface.NORMAL );
	static Typeface m_styleBold = Typeface.create( Typeface.DEFAULT, Typeface.BOLD );
	static Typeface m_styleItalic = Typeface.create( Typeface.DEFAULT, Typeface.ITALIC );
	/**
	 * getTextWidth and getTextHeight set only the size, so the typeface left by the last
	 * preparePaint call still shapes their result.
	 */
	static Paint	m_paint = new Paint();
	/**
	 * left and top stay 0 after setEmpty, so width() equals right and height() equals bottom.
	 */
	static Rect		m_bounds = new Rect();

	/*******************************
	 *	DC内部処理
	 */

	// テキスト書き込み設定
	static void preparePaint( int color, int fontStyle, int fontSize, int align )
	{
		// 色
		m_paint.setColor( color );

		// フォント（文字の形）
		switch( fontStyle )
		{
		case Font.STYLE_PLAIN:	// 標準
			m_paint.setTypeface( m_stylePlain );
			break;

		case Font.STYLE_BOLD:	// 太字
			m_paint.setTypeface( m_styleBold );
			break;

		case Font.STYLE_ITALIC:	// イタリック
			m_paint.setTypeface( m_styleItalic );
			break;

		}

		// サイズ
		m_paint.setTextSize( fontSize );

		// アライメント
		switch( align )
		{
		case ALIGN_LEFT:
			m_paint.setTextAlign( Paint.Align.LEFT );
			break;

		case ALIGN_CENTER:
			m_paint.setTextAlign( Paint.Align.CENTER );
			break;

		case ALIGN_RIGHT:
			m_paint.setTextAlign( Paint.Align.RIGHT );
			break;
		}
	}

	/*******************
	 *	テキスト一括扱い
	 */
	static void setTextBounds( String text, int width, int color, int fontStyle, int fontSize )
	{
		// 書き出しスタイルの変更
		preparePaint( 0xFFFFFFFF, fontStyle, fontSize, ALIGN_LEFT );

		// Line height is the rounded-up ascent magnitude plus the rounded-up descent; for example,
		// ascent -11.2 and descent 2.9 give 12 + 3 = 15.
		int lineHeight = adjustLineH((int)Math.ceil(-m_paint.ascent()) + (int)Math.ceil(m_paint.descent()));

		// This reset is needed because bottom accumulates with += and right only grows, so the
		// previous call's values would otherwise remain.
		m_bounds.setEmpty();

		StaticLayout layout = new StaticLayout
				(
						text				// 描画したい文字列
						, new TextPaint( m_paint )	// 文字列の着色に使う Paint オブジェクト
						, width	// 最大の横幅
						, Layout.Alignment.ALIGN_NORMAL	// テキストの揃え方
						, 1.0f			// 行間の乗算値
						, 0.0f			// 行間の加算値
						, false			// これが true の場合、フォント上の余白を含む
				);

		// The loop keeps the widest wrapped line and adds one line height per line; for example,
		// three lines measuring 40, 72 and 55 at line height 15 give right 72 and bottom 45.
		for( int i = 0; i < layout.getLineCount(); ++i )
		{
			// 1文の大きさ
			int w = (int)Math.ceil(m_paint.measureText( text.substring( layout.getLineStart( i ), layout.getLineEnd( i ))));
			if( m_bounds.right < w )
			{
				m_bounds.right = w;
			}
			m_bounds.bottom += lineHeight;
		}
	}

	// テキスト範囲取得
	static int getBoundsWidth()
	{
		return m_bounds.width();
	}

	static int getBoundsHeight()
	{
		return m_bounds.height();
	}

	// 整数文字列の１行当たりの幅を取得
	//	ビットマップサイズ計算用
	static int getTextWidth( String text, int fontSize )
	{
		m_paint.setTextSize( fontSize );	// 整数文字列で使うサイズだけに設定
		return (int)Math.ceil(m_paint.measureText( text ));
	}

	// 整数文字列の１行当たりの高さを取得
	// ビットマップサイズ計算用
	static int getTextHeight( String text, int fontSize )
	{
		m_paint.setTextSize( fontSize );	// 整数文字列で使うサイズだけに設定
		return adjustLineH((int)Math.ceil(-m_paint.ascent()) + (int)Math.ceil(m_paint.descent()));
	}

	// Java側ビットマップ作成とキャンバス（text,rect描画用）作成
	static void begin( int width, int height )
	{
		// ビットマップ作成
		m_bitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );

		// 透明色で初期化
		m_bitmap.eraseColor( 0 );
		
		// ビットマップへの描画機能を持つキャンバス作成
		m_canvas = new Canvas( m_bitmap );
	}

	// バイト配列取得
	static void getBytes( ByteBuffer buffer )
	{
		// The buffer needs at least width × height × 4 bytes remaining, or copyPixelsToBuffer
		// throws.
		m_bitmap.copyPixelsToBuffer( buffer );
	}

	// ビットマップ書き込みの完了
	static void end()
	{
		m_canvas = null;
		m_bitmap.recycle();
		m_bitmap = null;
	}

	/*******************************
	 *	テキスト描画
	 */
	// 指定位置を始点に文字列を描画
	static void drawText( String str, int x, int y, int width, int height, int color, int fontStyle, int fontSize, int align )
	{
		// 書き込み設定
		preparePaint( color, fontStyle, fontSize, ALIGN_LEFT );
		
		// The paint was left-aligned above because horizontal placement within width comes from
		// the layout alignment chosen here.
		Layout.Alignment layoutAlign = null;
		switch( align )
		{
		case ALIGN_LEFT:	// 左揃え
			layoutAlign = Layout.Alignment.ALIGN_NORMAL;
			break;

		case ALIGN_CENTER:	// 中央揃え
			layoutAlign = Layout.Alignment.ALIGN_CENTER;
			break;

		case ALIGN_RIGHT:	// 右揃え
			layoutAlign = Layout.Alignment.ALIGN_OPPOSITE;
			break;
		}

		// 複数行に渡って描画可能
		
		// マルチライン設定
		StaticLayout layout = new StaticLayout
				(
					str					// 描画したい文字列
					, new TextPaint( m_paint )	// 文字列の着色に使う Paint オブジェクト
					, width	// 最大の横幅
					, layoutAlign	// テキストの揃え方
					, 1.0f			// 行間の乗算値
					, 0.0f			// 行間の加算値
					, false			// これが true の場合、フォント上の余白を含む
				);
		
		// The layout is drawn from (x, y), with lines wrapped at width.
		m_canvas.save();
		m_canvas.translate( x, y );
		layout.draw( m_canvas );	// 実際に文字列を描画
		m_canvas.restore();
	}

	// 指定位置を始点に文字を描画
	// 絵文字用
	static void drawString( String str, int x, int y, int color, int fontStyle, int fontSize )
	{
		// 書き込み設定
		preparePaint( color, fontStyle, fontSize, ALIGN_LEFT );
		
		// 上に飛び出さないように調整
		y += adjustLineY((int)Math.ceil(-m_paint.ascent()));
		
		// y is the top of the text; adding the rounded-up ascent moves it to the baseline, so y 10
		// with ascent -11.2 draws at 22. No wrapping is done.
		m_canvas.drawText( str, x, y, m_paint );
	}

	// 直線LINEを描画
	static void drawLine( int srcX, int srcY, int dstX, int dstY, int color )
	{
		m_paint.setColor( color );
		m_canvas.drawLine( srcX, srcY, dstX, dstY, m_paint );
	}

	// 矩形塗りつぶし
	static void fillRect( int px, int py, int width, int height, int color )
	{
		//	色設定
		m_paint.setColor( color );

		// 矩形描画
		m_canvas.drawRect( px, py, px+width, py+height, m_paint );
	}

	// 行の高さ調整（現状はそのまま返す）
	static int adjustLineH( int height )
	{
		// This returns its input unchanged; getTextHeight and setTextBounds both route line height
		// through it, so a change here alters every measured height together.
		return height;
	}

	// 行の描画位置調整（現状はそのまま返す）
	static int adjustLineY( int y )
	{
		return y;
	}

}
