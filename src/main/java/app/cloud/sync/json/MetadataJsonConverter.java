package app.cloud.sync.json;

import android.util.Log;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.ixrovel.json.JSONException;

import java.util.Date;

import app.json.JsonConverter;
import app.json.JsonObject;
import app.sync.model2.FolderPathConverter;
import app.sync.model2.SyncMetadata;
import app.metadata.model.Folder.PathConverter;

public class MetadataJsonConverter implements JsonConverter {

    /**
     * Built once from the root URI and path interpreter, so encode and decode share the same root
     * mapping.
     */
    public final FolderPathConverter pathConverter;

    public MetadataJsonConverter(String metadataRootUri, PathConverter pathInterpreter) {
        pathConverter = new FolderPathConverter(metadataRootUri, pathInterpreter);
    }

    @Override
    public Object decode(JsonObject json) throws JSONException {
        SyncMetadata metadata = new SyncMetadata();
        metadata.uuid = json.optInt("uuid", 0);
        metadata.localId = json.optInt("localId", 0);
        metadata.type = TypeMetadata.from(json.optInt("type", 0));
        // name and creation use get reads with no default, so a missing one fails the decode with
        // JSONException.
        String name = json.getString("name");
        metadata.name = metadata.type == TypeMetadata.FOLDER ? pathConverter.toPath(name) : name;
        metadata.revision = json.optInt("revision", 0);
        metadata.created = new Date(json.getLong("creation"));
        return metadata;
    }

    @Override
    public JsonObject encode(Object o) {
        SyncMetadata metadata = (SyncMetadata) o;
        JsonObject object = new JsonObject();
        try {
            object.put("uuid", metadata.uuid);
            object.put("localId", metadata.localId);
            TypeMetadata type = metadata.type;
            final String name = metadata.name;
            final String nameToWrite = type == TypeMetadata.FOLDER ? pathConverter.toUri(name) : name;
            object.put("name", nameToWrite);
            object.put("revision", metadata.revision);
            object.put("type", metadata.type.id);
            // action and targetUuid are written, but decode does not read them back.
            object.put("action", metadata.action.id);
            object.put("targetUuid", metadata.targetUuid);
            object.put("creation", metadata.created.getTime());
        } catch (JSONException e) {
            Log.e("SyncMetadataJSONConverter", e.getMessage());
        }
        return object;
    }
}
