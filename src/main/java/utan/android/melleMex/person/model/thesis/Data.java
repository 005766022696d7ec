/*
 * Wraps the list of Skills records reached through ThesisRequestData.
 */
package utan.android.melleMex.person.model.thesis;

import java.util.ArrayList;

public class Data {

	private ArrayList<Skills> skills;

	public ArrayList<Skills> getSkills() {
		return skills;
	}

}
