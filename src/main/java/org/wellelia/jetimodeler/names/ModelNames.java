package org.wellelia.jetimodeler.names;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The class which is resposible to read resources (internationalisation)
 *
 */
public class ModelNames {

	private static ResourceBundle resource = null;

	/**
	 * The method reads and load the resource properties file 
	 * @return the current loaded resource
	 */
	public static ResourceBundle getRessource() {

		// The cached bundle is reloaded only when the default locale's display language changes; a
		// change of country alone keeps the old bundle.
		if (resource == null)
			resource = ResourceBundle.getBundle(
					"org.wellelia.jetimodeler.resource.jetimodel", Locale
							.getDefault());
		else if (resource.getLocale().getDisplayLanguage().compareTo(
				Locale.getDefault().getDisplayLanguage()) != 0)
			resource = ResourceBundle
					.getBundle("org.wellelia.jetimodeler.resource.jetimodel",
							Locale.getDefault());
		return resource;
	}

	/**
	 * @param t The type of the curve
	 * @param rb The readed/loaded resource
	 * @return The name of a curve depending on the selected resource
	 */
	public static String getCurveTypeName(int t, ResourceBundle rb) {
		// Types outside 0 to 11 match no case and return this empty string. A key missing from rb
		// makes getString throw MissingResourceException.
		String n = "";
		switch (t) {
		// Keys are not derived from t (type 1 uses "302"), so each type is mapped explicitly.
		case 0:
			n = rb.getString("155");
			break;
		case 1:
			n = rb.getString("302");
			break;
		case 2:
			n = rb.getString("156");
			break;
		case 3:
			n = rb.getString("157");
			break;
		case 4:
			n = rb.getString("158");
			break;
		case 5:
			n = rb.getString("159");
			break;
		case 6:
			n = rb.getString("160");
			break;
		case 7:
			n = rb.getString("161");
			break;
		case 8:
			n = rb.getString("162");
			break;
		case 9:
			n = rb.getString("163");
			break;
		case 10:
			n = rb.getString("164");
			break;
		case 11:
			n = rb.getString("165");
			break;
		}
		return n;
	}

}
