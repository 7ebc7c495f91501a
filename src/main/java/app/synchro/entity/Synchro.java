/*
 * One synchronisation entry with its type, action and revision. Entries sort by revision first and
 * then by local id.
 */
package app.synchro.entity;

import org.apache.commons.lang3.math.NumberUtils;

import androidx.annotation.NonNull;

import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroType;

public class Synchro implements Comparable {
	public Integer id;
	public Integer uuid;
	public Integer documentId;
	public int localId;
	public int documentUuid;
	public SynchroType type;
	public int revision;
	public SynchroAction action;

	@Override
	public int compareTo(@NonNull Object o) {
		// The argument is cast unchecked, so comparing against anything other than a Synchro
		// throws ClassCastException.
		Synchro synchroToCompareTo = (Synchro) o;

		// Example: two entries at revision 5 with local ids 2 and 7 compare as negative, so id 2
		// sorts first. Entries at revisions 4 and 9 are ordered by revision alone.
		if (revision == synchroToCompareTo.revision) {
			return NumberUtils.compare(localId, synchroToCompareTo.localId);
		}
		return NumberUtils.compare(revision, synchroToCompareTo.revision);
	}

	@Override
	public String toString() {
		// Prints only uuid, localId, type, revision and action, leaving out id and the document
		// fields.
		final StringBuilder sb = new StringBuilder("Synchro{");
		sb.append("uuid=").append(uuid);
		sb.append(", localId=").append(localId);
		sb.append(", type=").append(type);
		sb.append(", revision=").append(revision);
		sb.append(", action=").append(action);
		sb.append('}');
		return sb.toString();
	}
}
