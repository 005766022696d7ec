/*
 * Describes one multipart upload part: form field name, local file path and optional MIME type.
 */
package utan.android.melleMex.common.net;

public class FilePart {
	public String fieldName = null;
	public String filePath = null;
	public String fileType = null;
	
	public FilePart(String fileName, String filePath, String fileType) {
		this.fieldName = fileName;
		this.filePath = filePath;
		this.fileType = fileType;
	}
}
