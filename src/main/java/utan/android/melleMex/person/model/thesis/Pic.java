/*
 * Pic declares no fields or methods, so it carries no data.
 */
package utan.android.melleMex.person.model.thesis;

public class Pic {

}
