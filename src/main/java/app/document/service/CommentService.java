/*
 * Reads and writes a document's comments and discussions through the two DAOs, running raw SQL on
 * their templates to look records up by id, by uuid or as top-level comments. Saving a comment
 * stores it, records an UPDATE synchro entry of type COMMENT, and then drops its uuid2 from
 * idIndex. Deleting a document's contents removes its comments, each with its dependencies, before
 * removing its discussions.
 */
package app.document.service;

import android.util.Log;
import android.util.SparseIntArray;

import app.cache.store.CommentDao;
import app.cache.store.DiscussionDao;
import app.database.SqliteTemplate;
import app.library.document.Comment;
import app.library.document.DocumentApi;
import app.library.document.DocumentInfo;
import app.library.document.Discussion;
import app.synchro.dao.SynchroDao;

import com.hw.cookie.synchro.model.DeleteMode;
import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroType;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class CommentService<T extends DocumentApi> {

	public final DiscussionDao discussionDao;
	public final CommentDao commentDao;
	/**
	 * Keys and values are primitive ints; this class only ever deletes entries from it, keyed by
	 * an annotation id or a comment's uuid2.
	 */
	public SparseIntArray idIndex;
	
	public CommentService(DiscussionDao discussionDao, CommentDao commentDao) {
		super();
		this.discussionDao = discussionDao;
		this.commentDao = commentDao;
		this.idIndex = new SparseIntArray();
	}
	
	/**
	 * A null id is skipped because SparseIntArray keys are primitive ints and unboxing null would
	 * throw.
	 */
	public void forgetId(Integer annotationId) {
		if (annotationId != null) {
			idIndex.delete(annotationId);
		}
	}

	public void deleteDocumentContents(T document) {
		// Comments are deleted with DeleteMode.WITH_DEPS before the document's discussions, which
		// comments point to through discussionId.
		Iterator<Comment> it = this.commentDao.findByDocument(document).iterator();
		while (it.hasNext()) {
			Comment comment = it.next();
			this.commentDao.delete(comment, DeleteMode.WITH_DEPS);
		}
		Iterator<Discussion> discussionIt = this.discussionDao.findByDocument(document).iterator();
		while (discussionIt.hasNext()) {
			Discussion discussion = discussionIt.next();
			this.discussionDao.delete(discussion);
		}
	}

	/**
	 * Selects the full comment row for the given local id and maps it with CommentRowMapper.
	 */
	public Comment findCommentById(int id) {
		return (Comment) ((SqliteTemplate) commentDao.template)
				.queryForObject2("SELECT id, uuid, revision, state, created, updated, documentId, documentType, type, discussionId, answerToId, authorUuid, htmlContent, mark FROM comment WHERE id = ?1",
						new CommentDao.CommentRowMapper(), new Object[] { id });
	}

	/**
	 * Same query as findCommentById but keyed on the uuid column, which is passed as an int here.
	 */
	public Comment findCommentByUuid(int uuid) {
		return (Comment) ((SqliteTemplate) commentDao.template)
				.queryForObject2("SELECT id, uuid, revision, state, created, updated, documentId, documentType, type, discussionId, answerToId, authorUuid, htmlContent, mark FROM comment WHERE uuid = ?1",
						new CommentDao.CommentRowMapper(), new Object[] { uuid });
	}

	/**
	 * Maps the matching discussion row with DiscussionRowMapper and returns it typed as
	 * DocumentInfo.
	 */
	public DocumentInfo findDiscussionByUuid(int uuid) {
		return (DocumentInfo) ((SqliteTemplate) discussionDao.template).queryForObject2("SELECT id, uuid, revision, state, created, updated, documentId, documentType, notify, private, mark FROM discussion WHERE uuid = ?1",
				new DiscussionDao.DiscussionRowMapper(), new Object[] { uuid });
	}

	/**
	 * Top-level means answerToId is NULL or 0, so replies are left out. Rows must match both the
	 * document's id and the sync type id from CommentDao.syncTypeId, and come back newest first by
	 * created. For example, a document with one comment and two replies to it yields a one-element
	 * list.
	 */
	public List<Comment> findTopLevelComments(T document) {
		Integer containerId = document.getId();
		int documentType = CommentDao.syncTypeId(document);
		return (List<Comment>)
				((SqliteTemplate) this.commentDao.template).queryForList(
						"SELECT id, uuid, revision, state, created, updated, documentId, documentType, type, discussionId, answerToId, authorUuid, htmlContent, mark FROM comment WHERE documentId = ?1 AND documentType = ?2 AND (answerToId IS NULL OR answerToId = 0) ORDER BY created DESC",
								new CommentDao.CommentRowMapper(), new Object[] { containerId, documentType });
	}

	/**
	 * Returns true at the first document that has any top-level comment and skips querying the
	 * rest; an empty collection gives false. Each document checked costs one query.
	 */
	public boolean hasComments(Collection<T> documents) {
		Iterator<T> it = documents.iterator();
		boolean result;
		while (true) {
			if (it.hasNext()) {
				if (!findTopLevelComments(it.next()).isEmpty()) {
					result = true; break;
				}
				continue;
			}
			result = false; break;
		}
		return result;
	}

	/**
	 * A null documentId only logs a warning and the save still goes ahead. The comment is stored
	 * before the synchro entry is written, and its uuid2 is removed from idIndex last.
	 */
	public void saveComment(Comment comment) {
		if (comment.documentId == null) {
			Log.w("CommentServiceImpl", "create a new discussion when the comment creates a new one");
		}
		this.commentDao.save(comment);
		SynchroDao synchroDao = this.commentDao.synchroDao;
		SynchroType type = SynchroType.COMMENT;
		// Throws NullPointerException if the DAO has no synchroDao; by then the comment is already
		// saved but no synchro entry has been written.
		Objects.requireNonNull(synchroDao);
		synchroDao.upsert(comment, type, SynchroAction.UPDATE);
		forgetId(comment.uuid2);
	}
	
	
}
