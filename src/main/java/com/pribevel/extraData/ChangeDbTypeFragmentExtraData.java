/*
 * Records which screen opened the database-type chooser, so that screen can choose its action bar
 * from this value.
 */
package com.pribevel.extraData;

public class ChangeDbTypeFragmentExtraData extends ExtraDataItem {
	public enum SourceView {
		MAIN_FRAGMENT,
		SETTINGS_FRAGMENT
	}

	private SourceView sourceView;

	public ChangeDbTypeFragmentExtraData(SourceView sourceView) {
		this.sourceView = sourceView;
	}

	public SourceView getSourceView() {
		return sourceView;
	}
}
