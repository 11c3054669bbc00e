/*
 * Runs Storage Access Framework pickers to open a .pgn file as text or to save text into a new
 * document, and keeps the outcome in public fields that the caller polls. A start method sets
 * m_busy together with RES_SAF_CANCEL. The owning Activity must then forward its onActivityResult
 * here, which clears m_busy and stores the result code and text. After an open, the text is the
 * file contents; after a save, it is the chosen file name.
 */
package unbalance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import jp.co.daldaro.android.chessunbcc.R;

public class CStorageAccessFramework
{
	static final int RES_SAF_OK		= 0;
	static final int RES_SAF_CANCEL	= -1;
	static final int REQ_SAF_OPEN	= 1000;
	static final int REQ_SAF_SAVE	= 1001;

	/**
	 * Same value as Activity.RESULT_OK, compared against the picker's result code.
	 */
	private static final int RESULT_OK = -1;

	/**
	 * Must be an Activity, since activity() casts it to start the pickers.
	 */
	private Context m_this;
	public boolean m_busy;
	public int	m_res;
	public String m_dataText;

	private Activity activity()
	{
		return (Activity)(m_this);
	}

	static void TRACE(String sFmt, Object ...args) {MainActivity.TRACE(sFmt, args); }

	public CStorageAccessFramework(Context app_this)
	{
		m_this = app_this;
	}

	private void setData(boolean busy, int res, String dataText)
	{
		m_busy		= busy;
		m_res		= res;
		m_dataText	= dataText;
	}

	private void startOpenSetData()
	{
		setData(true, RES_SAF_CANCEL, null);
	}

	private void startSaveSetData(String dataText)
	{
		setData(true, RES_SAF_CANCEL, dataText);
	}

	private void stop(int res, String dataText)
	{
		setData(false, res, dataText);
	}

	private void stopError()
	{
		Toast.makeText(m_this, R.string.STR_FILE_READ_ERR, Toast.LENGTH_LONG).show();	// 読込エラー
		stop(RES_SAF_CANCEL, null);
	}

	public void startErrorAndroidVer()
	{
		setData(true, RES_SAF_CANCEL, null);
	}

	public void stopErrorAndroidVer()
	{
		Toast.makeText(m_this, R.string.STR_ANDROID_VER_ERR, Toast.LENGTH_LONG).show();	// バージョンエラー
		stop(RES_SAF_CANCEL, null);
	}

	public void startOpen()
	{
		startOpenSetData();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// Any MIME type is accepted here; only names ending in .pgn pass the check in
		// onActivityResult.
		intent.setType("*/*");		// タイプ未指定
		activity().startActivityForResult(intent, REQ_SAF_OPEN);
	}

	public void startSave(String sFile, String sData)
	{
		startSaveSetData(sData);
		Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
		intent.setType("application/x-chess-pgn");

		// Suggests sFile as the new document's name; the text to write waits in m_dataText until
		// the result arrives.
		intent.putExtra(Intent.EXTRA_TITLE, sFile);

		activity().startActivityForResult(intent, REQ_SAF_SAVE);
	}

	public String getDataText()
	{
		return m_dataText;
	}

	public int getResult()
	{
		return m_res;
	}

	public boolean isBusy()
	{
		return m_busy;
	}


	public void onActivityResult(int requestCode, int resultCode, Intent resultData)
	{
		TRACE("onActivityResultSAF >>> resultCode:%d requestCode:%d", resultCode, requestCode);

		if (resultCode == RESULT_OK)
		{
			Uri uri = resultData.getData();		// ファイルのUriを取得
			switch (requestCode)
			{
				case REQ_SAF_OPEN:
				{
					TRACE("REQ_SAF_OPEN");

					String sFile = Util.getFileNameFromUri(m_this, uri);	// ファイル名
					if(sFile	!= null)
					{
						// The check is case-sensitive, so a file named GAME.PGN is refused with
						// the read-error toast.
						if (sFile.endsWith(".pgn"))
						{
							String data = Util.getFileTextFromUri(m_this, uri);
							TRACE("%s", data);
							stop((data != null) ? RES_SAF_OK : RES_SAF_CANCEL, data);	// null: read error, toast shown
						}
						else
						{
							stopError();	// 読込エラー
						}
					}
					else
					{
						stopError();	// 読込エラー
					}
					TRACE("ファイル名: %s", sFile);
				}
				break;
				case REQ_SAF_SAVE:
				{
					TRACE("REQ_SAF_SAVE");

					String sFile = Util.getFileNameFromUri(m_this, uri);	// ファイル名
					TRACE("ファイル名: %s", sFile);
					TRACE("保存データ:\n%s\n<<", m_dataText);

					Util.saveFileTextFromUri(m_this, uri, m_dataText);
					// m_dataText is replaced by the file name, and the result is RES_SAF_OK once
					// the write call returns.
					stop(RES_SAF_OK, sFile);
				}
				break;
				default:
					stop(RES_SAF_CANCEL, null);
				break;
			}
		}
		else
		{
			TRACE("キャンセル");
			stop(RES_SAF_CANCEL, null);
		}
	}
}
