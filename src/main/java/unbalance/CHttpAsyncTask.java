/*
 * Downloads the text at the URL given as the first argument, using HTTP GET on a background
 * thread, and hands it to a Callback on the main thread. The bytes are decoded as Shift_JIS when
 * Util.chkTextCodeNo returns 1, otherwise as UTF-8. doInBackground sets RESULT_ERROR on any
 * failure. onPostExecute turns any other outcome into RESULT_OK only when the bytes read equal the
 * Content-Length.
 */
package unbalance;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CHttpAsyncTask extends AsyncTask<String, Void, String>
{
	static final int RESULT_CANCEL = -2;	// キャンセル
	static final int RESULT_ERROR = -1;		// エラー
	static final int RESULT_OK = 0;			// 正常ヒット
	static final int MAX_SIZE = 1024*1024;

	static void TRACE(String sFmt, Object ...args) {MainActivity.TRACE(sFmt, args); }

	static void STACK(Exception e)
	{
		e.printStackTrace();
	}

	interface Callback
	{
		void onFinished(CHttpAsyncTask task, String sText, int iErr);
	}

	private Callback m_cb;
	private int m_ErrCode;
	private int m_size;
	private int m_total;

	public CHttpAsyncTask(Callback cb)
	{
		m_cb			= cb;
		// Stays RESULT_CANCEL until doInBackground fails or onPostExecute decides the result.
		m_ErrCode	= RESULT_CANCEL;
	}

	@Override
	protected String doInBackground(String... in)
	{
		byte[] buff					= new byte[1024];
		String sData				= null;
		HttpURLConnection connect	= null;
		URL url						= null;
		InputStream input			= null;
		ByteArrayOutputStream stream= null;

		try
		{
			url = new URL(in[0]);
		}
		catch (Exception e)
		{
			STACK(e);
			m_ErrCode = RESULT_ERROR;
			return null;
		}

		m_total	= 0;

		try
		{
			connect = (HttpURLConnection)url.openConnection();
			connect.setRequestMethod("GET");
			connect.setUseCaches(false);
			connect.setConnectTimeout(10000);
			connect.setReadTimeout(30000);
			connect.connect();
			int res = connect.getResponseCode();
			TRACE("レスポンスコード: %d", res);

			if (res != HttpURLConnection.HTTP_OK)
			{
				m_ErrCode = RESULT_ERROR;
				return null;
			}

			m_size = connect.getContentLength();	// コンテンツサイズ
			TRACE("コンテンツサイズ: %d", m_size);

			// A missing length (-1) or a body over 1 MiB is rejected before any reading.
			if((m_size < 0) || (m_size > MAX_SIZE))
			{
				m_ErrCode = RESULT_ERROR;
				return null;
			}

			input = connect.getInputStream();
			stream = new ByteArrayOutputStream();
			while (true)
			{
				int len = input.read(buff);
				if (len <= 0) break;
				stream.write(buff, 0, len);
				// Counts the bytes actually received so onPostExecute can compare them with
				// m_size.
				m_total += len;
			}

			byte[] code = stream.toByteArray();
			if (Util.chkTextCodeNo(code) == 1) sData = Util.getStringData(code, "Shift_JIS");
			else sData = Util.getStringData(code, "UTF8");
		}
		catch (Exception e)
		{
			STACK(e);
			m_ErrCode = RESULT_ERROR;
		}
		finally
		{
			try
			{
				if (connect != null) connect.disconnect();
				if (input!=null) input.close();
				if (stream!=null) stream.close();
			}
			catch (Exception e)
			{
				STACK(e);
			}
		}

		return sData;
	}

	@Override
	protected void onPostExecute(String sData)
	{
		TRACE("コンテンツサイズ: %d  total: %d", m_size, m_total);

		if (m_ErrCode != RESULT_ERROR)
		{
			// For example, a Content-Length of 5000 with 4096 bytes read gives RESULT_ERROR, while
			// a length of 0 with nothing read gives RESULT_OK.
			m_ErrCode = (m_size != m_total) ? RESULT_ERROR : RESULT_OK;
		}

		m_cb.onFinished(this, sData, m_ErrCode);
	}

}
