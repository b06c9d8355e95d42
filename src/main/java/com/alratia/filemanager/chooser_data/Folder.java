/*
 * Describes one folder in a folder tree: its fields are filled by Gson (the @Expose fields), and
 * each folder holds its children in a name-keyed map. The static constants give system folders
 * fixed ids of zero or below, and FOLDER_IDS_NAMES maps lowercase top-level names to those ids.
 * getParent works out a parent id from the colon-separated location string, falling back to that
 * name map. Static helpers sort ids into groups such as root, cloud, inbox, system and separate.
 * MY_BOX_FOLDER is a prebuilt myBox folder.
 */
package com.alratia.filemanager.chooser_data;

import android.content.Context;

import com.google.gson.annotations.Expose;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Folder {
	/**
	 * Because isSystem treats every id below 1 as a system id, this id 0 and every negative id in
	 * this class count as system folders.
	 */
	public static final long MY_BOX_UNSORTED_FOLDER_ID = 0L;

	public static final long MY_BOX_FOLDER_ID = -20L;
	public static final long SHARED_WITH_ME_FOLDER_ID = -2L;
	public static final long OUT_BOX_SEND_TO_SIGN_FOLDER_ID = -3L;
	public static final long SIGNATURE_FOLDER_ID = -4L;
	public static final long OUT_BOX_SHARE_FOLDER_ID = -7L;
	public static final long OUT_BOX_EMAIL_FOLDER_ID = -9L;
	public static final long OUT_BOX_FAX_FOLDER_ID = -10L;
	public static final long SUGGESTED_DOCUMENTS_FOLDER_ID = -12L;
	public static final long IN_BOX_FOLDER_ID = -21L;
	public static final long OUT_BOX_FOLDER_ID = -22L;
	public static final long OUT_BOX_L2F_FOLDER_ID = -15L;
	public static final long IN_BOX_L2F_FOLDER_ID = -17L;
	public static final long IN_BOX_EMAIL_FOLDER_ID = -1L;
	public static final long IN_BOX_FAX_FOLDER_ID = -11L;
	public static final long IN_BOX_PMAIL_FOLDER_ID = -13L;
	public static final long CLOUD_FOLDER_ID = -32L;
	public static final long DROPBOX_FOLDER_ID = -33L;
	public static final long TRASH_BIN_ID = -100L;
	public static final long ENCRYPTED_FOLDER_ID = -14L;
	public static final long GOOGLE_DRIVE_FOLDER_ID = -34L;
	public static final long USPS_MAIL_FOLDER_ID = -35L;
	public static final long BOX_FOLDER_ID = -36L;
	public static final long ONEDRIVE_FOLDER_ID = -37L;
	public static final long SMART_FOLDER_ID = -38L;

	//Fake folders
	public static final long FAKE_FILLED_FORMS_FOLDER_ID = -777777L;
	public static final long FAKE_ROOT_FOLDER_ID = -555555L;

	//Folder id's + names
	public static final String MYBOX_NAME = "myBox";
	public static final String INBOX_NAME = "inBox";
	public static final String OUTBOX_NAME = "outbox";
	public static final String SMART_NAME = "smart";
	public static final String CLOUD_NAME = "cloud";
	public static final String TRASH_NAME = "trash";
	public static final String S2S_ME_NAME = "s2s_me";
	public static final String SUGGESTED_DOCUMENTS_NAME = "suggested_documents";
	public static final String SHARED_NAME = "shared";

	/**
	 * Keys are stored lowercased, and getParent lowercases the location segment before looking it
	 * up, so "MyBox" and "mybox" both give MY_BOX_FOLDER_ID.
	 */
	public static final Map<String, Long> FOLDER_IDS_NAMES = new HashMap<>();

	static {
		FOLDER_IDS_NAMES.put(MYBOX_NAME.toLowerCase(), MY_BOX_FOLDER_ID);
		FOLDER_IDS_NAMES.put(INBOX_NAME.toLowerCase(), IN_BOX_FOLDER_ID);
		FOLDER_IDS_NAMES.put(OUTBOX_NAME.toLowerCase(), OUT_BOX_FOLDER_ID);
		FOLDER_IDS_NAMES.put(CLOUD_NAME.toLowerCase(), CLOUD_FOLDER_ID);
		FOLDER_IDS_NAMES.put(TRASH_NAME.toLowerCase(), TRASH_BIN_ID);
		FOLDER_IDS_NAMES.put(S2S_ME_NAME.toLowerCase(), SIGNATURE_FOLDER_ID);
		FOLDER_IDS_NAMES.put(SHARED_NAME.toLowerCase(), SHARED_WITH_ME_FOLDER_ID);
		FOLDER_IDS_NAMES.put(SUGGESTED_DOCUMENTS_NAME.toLowerCase(), SUGGESTED_DOCUMENTS_FOLDER_ID);
		FOLDER_IDS_NAMES.put(SMART_NAME.toLowerCase(), SMART_FOLDER_ID);
	}

	public static final String RECENT_DOCUMENTS = "RECENT DOCUMENTS";
	public static final String FOLDER_ACTION_CONSTANTS = "folder_action_constants";
	public static final String FOLDERS = "FOLDERS";
	/**
	 * Holds folder names, not ids, so it has to be checked against names such as INBOX_NAME.
	 */
	public static final ArrayList<String> FOLDERS_WHERE_DELETE_CANNOT_BE_UNDONE = new ArrayList<>();
	static {
		FOLDERS_WHERE_DELETE_CANNOT_BE_UNDONE.add(INBOX_NAME);
		FOLDERS_WHERE_DELETE_CANNOT_BE_UNDONE.add(OUTBOX_NAME);
		FOLDERS_WHERE_DELETE_CANNOT_BE_UNDONE.add(S2S_ME_NAME);
		FOLDERS_WHERE_DELETE_CANNOT_BE_UNDONE.add(SHARED_NAME);
	}

	/**
	 * Set on the first call to getAppRootFolder and reused after that; the Context passed to later
	 * calls is not read again.
	 */
	private static File APP_ROOT;

	/**
	 * Used only by isRootFolder; any id not added here is not treated as a root.
	 */
	private static final Set<Long> ROOT_FOLDERS = new HashSet<>();

	static {
		ROOT_FOLDERS.add(MY_BOX_FOLDER_ID);
		ROOT_FOLDERS.add(CLOUD_FOLDER_ID);
		ROOT_FOLDERS.add(IN_BOX_FOLDER_ID);
		ROOT_FOLDERS.add(OUT_BOX_FOLDER_ID);
		ROOT_FOLDERS.add(TRASH_BIN_ID);
		ROOT_FOLDERS.add(DROPBOX_FOLDER_ID);
		ROOT_FOLDERS.add(IN_BOX_EMAIL_FOLDER_ID);
		ROOT_FOLDERS.add(OUT_BOX_EMAIL_FOLDER_ID);
	}

	/**
	 * Returns the "pdf2excel" directory under the app's internal files directory, creating it when
	 * needed.
	 */
	public static File getAppRootFolder(Context context) {
		if (APP_ROOT == null) {
			APP_ROOT = new File(context.getFilesDir(), "pdf2excel");
		}
		// This is checked on every call, not only the first, so the directory is created again if
		// it was removed after the File was cached.
		if (!APP_ROOT.exists()) {
			APP_ROOT.mkdir();
		}
		return APP_ROOT;
	}

	public static boolean isRootFolder(long folderId) {
		return ROOT_FOLDERS.contains(folderId);
	}

	public static boolean isCloudFolder(long folderId) {
		// Only the four provider ids count here; CLOUD_FOLDER_ID itself does not.
		return folderId == DROPBOX_FOLDER_ID
				|| folderId == ONEDRIVE_FOLDER_ID
				|| folderId == BOX_FOLDER_ID
				|| folderId == GOOGLE_DRIVE_FOLDER_ID;
	}

	//Fields
	@Expose
	public long id;

	@Expose
	public String name;

	@Expose
	public String type;

	@Expose
	public Count count;

	@Expose
	public SmartInfo smartInfo;

	@Expose
	public Behavior behavior;

	@Expose
	public Mask mask;

	/**
	 * Children keyed by a string. getSubfolder and contain ignore the keys and match on each
	 * child's id.
	 */
	@Expose
	public Map<String, Folder> subFolders = new HashMap<>();


	/**
	 * Colon-separated path whose first segment is a top-level name, e.g. "myBox:id_0". getParent
	 * reads the parent id from this string.
	 */
	@Expose
	String location;

	public long getId() {
		return id;
	}

	public boolean canCreateFolder() {
		// Creation is allowed when either flag is set. This dereferences behavior, so the folder
		// needs a Behavior object.
		return behavior.currentAdd || behavior.childAdd;
	}
  @Override
  public String toString() {
    // Count.toString adds the totals, e.g. "Work (12/3)", or just "Work" when the total is zero.
    return  name + count;
  }

	@Override
	public int hashCode() {
		// Folds the high 32 bits into the low ones, the same as Long.hashCode. Folders that are
		// equal share an id, so they also share a hash.
		return (int) (id ^ (id >>> 32));
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof Folder)) {
			return false;
		}
		Folder folder = (Folder) obj;
		// Id, name and count must all match. The name and count of this side are dereferenced.
		return folder.id == id && folder.name.equals(name) && folder.count.equals(count);
	}

	public static boolean allowAddNewFolder(long folderId) {
		// Ordinary folders (id 1 and up) accept new folders. Among system ids only myBox does.
		return !isSystem(folderId) || folderId == MY_BOX_FOLDER_ID;
	}
	//Inner class
	public static class Count {
		@Expose
		public int totalProjects;

		@Expose
		public int projects;

		@Expose
		public int newProjects;

		@Expose
		public int subFolders;


		@Override
		public String toString() {
			// For totalProjects 12 and newProjects 3 this gives " (12/3)". With no new projects it
			// gives " (12)". When totalProjects is 0 it gives an empty string, whatever
			// newProjects is.
			return totalProjects != 0 ? " (" + totalProjects + (newProjects != 0 ? "/" + newProjects : "") + ")" : "";
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			Count count = (Count) o;

			if (totalProjects != count.totalProjects) return false;
			if (projects != count.projects) return false;
			if (newProjects != count.newProjects) return false;
			return subFolders == count.subFolders;
		}

		@Override
		public int hashCode() {
			// The usual 31-multiplier fold over the same four fields equals compares, so equal
			// counts hash alike.
			int result = totalProjects;
			result = 31 * result + projects;
			result = 31 * result + newProjects;
			result = 31 * result + subFolders;
			return result;
		}
	}

	static class Behavior {
		@Expose
		boolean shared;

		@Expose
		boolean currentAdd;

		@Expose
		boolean childAdd;
	}

	public static class Mask {
		@Expose
		public int[] manage;

		@Expose
		public int[] action;
	}

	public static class SmartInfo {
		@Expose
		public String condition;

		@Expose
		public UserInfo.Tag.Catalog[] tagsLst;
	}

	/**
	 * Shared-with-me and smart folders have fixed parents. Otherwise the text before the last
	 * colon is the parent path. For "myBox:id_0:id_57:id_88" the path is "myBox:id_0:id_57", which
	 * still has a colon, so the digits "57" give parent 57. For "myBox:id_0" the path is "myBox",
	 * which maps to MY_BOX_FOLDER_ID.
	 */
	public long getParent() {
		if (id == SHARED_WITH_ME_FOLDER_ID) return IN_BOX_FOLDER_ID;
		if (id == SMART_FOLDER_ID) return MY_BOX_FOLDER_ID;
		int indexOfParent = location.lastIndexOf(":");

		long parentId = MY_BOX_FOLDER_ID;
		if (indexOfParent != -1) {
			String parentFolderPath = location.substring(0, indexOfParent);
			if(parentFolderPath.lastIndexOf(":") != -1) {
				// The digits are taken after the last underscore, in the parent's own segment. If the
				// rest is not a plain number, parsing fails and the myBox default stays.
				String parentIdAsString = parentFolderPath.substring(parentFolderPath.lastIndexOf("_") + 1, parentFolderPath.length());
				try{
					parentId = Long.parseLong(parentIdAsString);
				}catch (NumberFormatException e){
				}
			} else if(FOLDER_IDS_NAMES.containsKey(parentFolderPath.toLowerCase())) {
				parentId = FOLDER_IDS_NAMES.get(parentFolderPath.toLowerCase());
			}
		} else {
			// With no colon, the whole location is taken as a top-level name and looked up in
			// FOLDER_IDS_NAMES.
			parentId = FOLDER_IDS_NAMES.get(location.toLowerCase());
		}
		return parentId;
	}

	/**
	 * Searches only two levels: direct children and their children. A folder nested deeper is not
	 * found, and null is returned.
	 */
	public Folder getSubfolder(long id) {
		if(subFolders == null) {
			return null;
		}
		for(Folder subfolder: subFolders.values()) {
			if(subfolder.id == id) {
				return subfolder;
			}
			if(subfolder.subFolders != null) {
				for(Folder folder: subfolder.subFolders.values()) {
					if(folder.id == id) {
						return folder;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Looks only at direct children, unlike getSubfolder. It assumes subFolders is not null.
	 */
	public boolean contain(long id) {
		for(Folder subfolder: subFolders.values()) {
			if(subfolder.id == id) {
				return true;
			}
		}
		return false;
	}

	public static boolean isEncrypted(Folder currentFolder) {
		// True for the encrypted folder itself or a direct child of it. A child's id comes from
		// getParent, so its location has to be parseable.
		return ENCRYPTED_FOLDER_ID == currentFolder.id || ENCRYPTED_FOLDER_ID == currentFolder.getParent();
	}

	public boolean isShared() {
		return behavior == null ? false : behavior.shared;
	}

	public void clearShared() {
		if(behavior != null) {
			behavior.shared = false;
		}
	}

	public static boolean isSystem(long folderId) {
		// For example, 0 (unsorted), -20 (myBox) and the fake ids are all system; 1 is the first
		// user id.
		return folderId < 1;
	}

	public boolean childAdd() {
		return behavior.childAdd;
	}

	public boolean currentAdd() {
		return behavior.currentAdd;
	}

	public static final Folder MY_BOX_FOLDER;
	static {
		MY_BOX_FOLDER = new Folder();
		MY_BOX_FOLDER.id = MY_BOX_FOLDER_ID;
		MY_BOX_FOLDER.behavior = new Folder.Behavior();
		MY_BOX_FOLDER.behavior.childAdd = false;
		MY_BOX_FOLDER.behavior.currentAdd = true;
		// With this location, getParent takes "myBox" as the parent path and resolves it through
		// FOLDER_IDS_NAMES to MY_BOX_FOLDER_ID.
		MY_BOX_FOLDER.location = MYBOX_NAME + ":id_0";
		MY_BOX_FOLDER.mask = new Folder.Mask();
		MY_BOX_FOLDER.name = MYBOX_NAME;
		MY_BOX_FOLDER.mask.action = new int[]{1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0};
		MY_BOX_FOLDER.subFolders = new HashMap<>();
	}

	public static boolean isInboxFolder(long id) {
		return id == SHARED_WITH_ME_FOLDER_ID
				|| id == IN_BOX_EMAIL_FOLDER_ID
				|| id == IN_BOX_PMAIL_FOLDER_ID
				|| id == IN_BOX_FAX_FOLDER_ID
				|| id == IN_BOX_L2F_FOLDER_ID
				|| id == SIGNATURE_FOLDER_ID
				|| id == IN_BOX_FOLDER_ID;
	}

	/**
	 * Maps two folder ids to string keys, one for shared-with-me and one for smart.
	 */
	public static final Map<Long, String> SEPARATE_FOLDERS = new HashMap<>();
	private static final String IS_IN_SHARED_WITH_ME_FOLDER_KEY = "isInSharedWithMeFolderKey";
	private static final String IS_IN_SMART_FOLDER_KEY = "isInSmartFolderKey";
	static {
		SEPARATE_FOLDERS.put(SHARED_WITH_ME_FOLDER_ID, IS_IN_SHARED_WITH_ME_FOLDER_KEY);
		SEPARATE_FOLDERS.put(SMART_FOLDER_ID, IS_IN_SMART_FOLDER_KEY);
	}

	public static boolean isSeparateFolder(long id) {
		// Four ids count as separate here, two more than SEPARATE_FOLDERS holds: the signature and
		// suggested-documents folders.
		return id == SHARED_WITH_ME_FOLDER_ID || id == SIGNATURE_FOLDER_ID || id == SUGGESTED_DOCUMENTS_FOLDER_ID || id == SMART_FOLDER_ID;
	}
}
