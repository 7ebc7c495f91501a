/*
 * Resolves sync entities through document metadata: ids go to the service's getMetadataById and
 * uuids to its metadataDao. Both lookups cast the service to GenericDocumentService2, and a null
 * key returns null without touching the service.
 */
package app.document.service;

import app.library.document.DocumentApi;

public class DocumentIdLookup<T extends DocumentApi> extends ServiceBase {

	public GenericDocumentService<T> service;

	public DocumentIdLookup(GenericDocumentService<T> service) {
		this.service = service;
	}

	@Override
	public app.synchro.entity.SynchroEntity findById(Integer id) {
		if (id == null) return null;
		return ((GenericDocumentService2)this.service).getMetadataById(id);
	}
	@Override
	public app.synchro.entity.SynchroEntity findByUuid(Integer uuid) {
		if (uuid == null) return null;
		return ((GenericDocumentService2)this.service).metadataDao.findByUuid(uuid);
	}
}
