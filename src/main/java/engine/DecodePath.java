/*
 * A decode path: the data, resource and transcode classes, the decoders that turn the data into
 * the resource, and the transcoder that turns the resource into the transcode class.
 */
package engine;

import java.util.List;

import engine.options.ResourceDecoder;

public class DecodePath<Data, ResourceType, Transcode> {
    public final Class<Data> dataClass;
    public final Class<ResourceType> resourceClass;
    public final Class<Transcode> transcodeClass;
    public final List<? extends ResourceDecoder<Data, ResourceType>> decoders;
    public final UnitTranscoder transcoder;
    public final Object listPool;

    public DecodePath(Class<Data> dataClass, Class<ResourceType> resourceClass,
                      Class<Transcode> transcodeClass,
                      List<? extends ResourceDecoder<Data, ResourceType>> decoders,
                      UnitTranscoder transcoder, Object listPool) {
        this.dataClass = dataClass;
        this.resourceClass = resourceClass;
        this.transcodeClass = transcodeClass;
        this.decoders = decoders;
        this.transcoder = transcoder;
        this.listPool = listPool;
    }
}
