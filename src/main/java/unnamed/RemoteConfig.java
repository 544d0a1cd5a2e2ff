package unnamed;

/**
 * The remote settings document that RemoteUtils.loadRemoteConfig parses. Nothing reads a setting
 * of it yet, so it declares none.
 */
public class RemoteConfig {
}
