package main.box.data;

import java.util.List;

/**
 * Plain holder for one service provider's app id, app key and pay codes.
 */
public class DServiceProvider {
	public String appId, appKey;
	public List<String> payCodes;
}
