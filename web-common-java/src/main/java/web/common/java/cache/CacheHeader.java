package web.common.java.cache;

import javax.servlet.http.HttpServletResponse;

/** HTTP headers that let a client keep a response for some seconds */
public class CacheHeader
{
	private final long secs;

	/** @param secs Seconds that a client may keep the response */
	public CacheHeader(final long secs)
	{
		this.secs = secs;
	}

	/** @param response Response that receives the headers; call before its body is written */
	public void updateResponse(final HttpServletResponse response)
	{
		response.setHeader("Cache-Control", "max-age=" + secs);
		response.setDateHeader("Expires", System.currentTimeMillis() + secs * 1000);
	}
}
