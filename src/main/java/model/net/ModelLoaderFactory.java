/*
 * Builds a ModelLoader for one model and data type.
 */
package model.net;

public interface ModelLoaderFactory<Model, Data> {

    ModelLoader<Model, Data> build(RequestOptions options);
}
