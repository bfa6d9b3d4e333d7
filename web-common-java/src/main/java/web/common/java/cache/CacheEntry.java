package web.common.java.cache;

/** One file of the {@link Cache}: fetched from a URL, again every period */
public class CacheEntry
{
	private final String url;
	private final String file_name;
	private final int period_secs;

	/** @param url URL to fetch
	 *  @param file_name Name of the file in the cache directory
	 *  @param period_secs Seconds between fetches
	 */
	public CacheEntry(final String url, final String file_name, final int period_secs)
	{
		this.url = url;
		this.file_name = file_name;
		this.period_secs = period_secs;
	}

	public String getUrl()
	{
		return url;
	}

	public String getFileName()
	{
		return file_name;
	}

	public int getPeriod()
	{
		return period_secs;
	}

	@Override
	public String toString()
	{
		return file_name + " from " + url + " every " + period_secs + " secs";
	}
}
