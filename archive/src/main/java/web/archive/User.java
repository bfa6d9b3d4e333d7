package web.archive;

/** User name and password for the RDB */
public class User
{
	private final String user;
	private final String password;

	public User(final String user, final String password)
	{
		this.user = user;
		this.password = password;
	}

	public String getUser()
	{
		return user;
	}

	public String getPassword()
	{
		return password;
	}
}
