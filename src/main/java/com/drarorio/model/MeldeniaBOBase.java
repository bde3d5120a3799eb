/*
 * Abstract business-object base whose getDbCreator returns a new MeldeniaDBCreator on every call.
 */
package com.drarorio.model;

import com.welrevo.database.DBCreator;
import com.welrevo.model.BOBase;
import com.drarorio.database.MeldeniaDBCreator;

public  abstract class MeldeniaBOBase extends BOBase {

	@Override
	protected DBCreator getDbCreator() {
		return new MeldeniaDBCreator();
	}

}
