package web.common.java.cache;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Cache of files in a directory.
 *  <p>
 *  A background thread fetches the URL of each {@link CacheEntry}
 *  into its file, first at start, then again every period of the entry.
 */
public class Cache
{
	/** The one instance, set by initialize */
	private static volatile Cache instance;

	private final File directory;

	private final List<CacheEntry> entries = new CopyOnWriteArrayList<CacheEntry>();

	private ScheduledExecutorService timer;

	private Cache(final File directory)
	{
		this.directory = directory;
	}

	/** @param directory Cache directory, created if it does not exist
	 *  @return The one instance of the cache
	 *  @throws Exception when the directory cannot be created
	 */
	public static synchronized Cache initialize(final String directory) throws Exception
	{
		final File dir = new File(directory);
		if (! dir.isDirectory()  &&  ! dir.mkdirs())
			throw new Exception("Cannot create cache directory " + dir);
		instance = new Cache(dir);
		return instance;
	}

	/** @return The instance, <code>null</code> before initialize */
	public static Cache getInstance()
	{
		return instance;
	}

	/** @return Cache directory */
	public static File getDirectory()
	{
		return instance.directory;
	}

	/** @param entry Entry to fetch once the cache starts */
	public void add(final CacheEntry entry)
	{
		entries.add(entry);
	}

	/** @param file_name Name of a file in the cache
	 *  @return Header for the period of its entry, <code>null</code> when no entry has that file
	 */
	public CacheHeader getCacheHeader(final String file_name)
	{
		for (CacheEntry entry : entries)
			if (entry.getFileName().equals(file_name))
				return new CacheHeader(entry.getPeriod());
		return null;
	}

	/** Start the background thread that fetches the entries */
	public synchronized void start()
	{
		timer = Executors.newSingleThreadScheduledExecutor(runnable ->
		{
			final Thread thread = new Thread(runnable, "Cache " + directory);
			thread.setDaemon(true);
			return thread;
		});
		for (CacheEntry entry : entries)
			timer.scheduleAtFixedRate(() -> fetch(entry), 0, entry.getPeriod(), TimeUnit.SECONDS);
	}

	/** Stop the background thread */
	public static synchronized void shutdown()
	{
		if (instance != null  &&  instance.timer != null)
			instance.timer.shutdownNow();
	}

	/** Fetch an entry into a temporary file, then move it in place,
	 *  so a reader never sees half a file. On error the previous file stays.
	 */
	private void fetch(final CacheEntry entry)
	{
		final Path file = new File(directory, entry.getFileName()).toPath();
		final Path tmp = new File(directory, entry.getFileName() + ".tmp").toPath();
		try (InputStream input = new URL(entry.getUrl()).openStream())
		{
			Files.copy(input, tmp, StandardCopyOption.REPLACE_EXISTING);
			Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		}
		catch (Exception ex)
		{
			System.out.println("Cache cannot fetch " + entry + ": " + ex);
		}
	}
}
