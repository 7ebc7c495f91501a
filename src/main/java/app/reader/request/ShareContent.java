package app.reader.request;

import app.explorer.filesystem.FileSystemItem;

import java.util.List;

/**
 * Plain holder for content to share: a title and text, plus optionally files with their type and
 * item class.
 */
public class ShareContent {
	public String title;
	public String content;
	public List<FileSystemItem> files;
	public String filesType;
	public Class<? extends FileSystemItem> clazz;

	public ShareContent(String title, String content,
                        List<FileSystemItem> files, String filesType, Class<? extends FileSystemItem> clazz) {
		this.title = title;
		this.content = content;
		this.files = files;
		this.filesType = filesType;
		this.clazz = clazz;
	}

	/**
	 * Text-only share, so all three file fields are null.
	 */
	public ShareContent(String title, String content) {
		this.title = title;
		this.content = content;
		this.files = null;
		this.filesType = null;
		this.clazz = null;
	}
}
