package standin;

/* Part of the stand-in server: to be filled. */
public class SdkSide {
	public SdkSide(StandInServer server) {
	}
}
