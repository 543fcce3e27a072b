// Stand-in for the afinal library (net.tsz.afinal), written for this project.
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;

public class AjaxParams {
	private final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	public void put(String key, File file) throws FileNotFoundException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		params.put(key, file);
	}

	/** String and File values, in the order they were put. */
	public LinkedHashMap<String, Object> getParams() {
		return params;
	}
}
