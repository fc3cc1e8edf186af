package standin;

/* Part of the stand-in server: to be filled. */
public class UserSide {
	public UserSide(StandInServer server) {
	}
}
