package com.cytarix.tklmobilebox.entity;

/**
 * One screenshot of an app: its id names the saved file, its url is where it is fetched from.
 */
public class ResourceEntity {
	/**
	 * Two screenshots of one app need distinct ids, or one saved file overwrites the other.
	 */
	private String resourceId;
	private String resourceUrl;

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourceUrl() {
		return resourceUrl;
	}

	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}
}
