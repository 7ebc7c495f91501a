/*
 * Resolves sync entities from the service's document store rather than its metadata: ids use
 * findById and uuids use loadFresh. The service must be a GenericDocumentService2 whose
 * documentStore is a DocumentSynchroDao, or the casts throw ClassCastException. A null key returns
 * null.
 */
package app.document.service;

import app.cache.store.DocumentSynchroDao;
import app.library.document.DocumentApi;

public class ModelIdLookup<T extends DocumentApi> extends ServiceBase {

	public GenericDocumentService<T> service;
	
	public ModelIdLookup(GenericDocumentService<T> service) {
		this.service = service;
	}

	@Override
	public app.synchro.entity.SynchroEntity findById(Integer id) {
		if (id == null) return null;
		return (app.synchro.entity.SynchroEntity) ((DocumentSynchroDao)((GenericDocumentService2)this.service)
				.documentStore).findById(id);
	}
	@Override
	public app.synchro.entity.SynchroEntity findByUuid(Integer uuid) {
		if (uuid == null) return null;
		return (app.synchro.entity.SynchroEntity) ((DocumentSynchroDao)((GenericDocumentService2)this.service)
				.documentStore).loadFresh(uuid);
	}
}
