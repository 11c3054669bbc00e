/*
 * Application subclass that holds a startup text and a graphics handle stored as a long, so both
 * outlive individual activities for the life of the process.
 */
package unbalance;

import androidx.multidex.MultiDexApplication;

public class CAppData extends MultiDexApplication
{
	private String m_sStartUpText;
	private long m_DefaultGraphics;

	void initStartUpText()
	{
		m_sStartUpText = null;
	}

	String getStartUpText()
	{
		return m_sStartUpText;
	}

	void setStartUpText(String sText)
	{
		m_sStartUpText = sText;
	}

	void setDefaultGraphics(long graphics)
	{
		m_DefaultGraphics = graphics;
	}

	long getDefaultGraphics()
	{
		return m_DefaultGraphics;
	}
}
