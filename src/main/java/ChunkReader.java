/**
 * Third item factory of MultiPartHolder (parts[2]; parts[0] makes kind-0 Items, parts[1] kind-1 ModuloOps).
 * Its createItem override (probably the kind-2 Marker2 items) is not in the recovered code, so it builds what
 * BaseFactory builds.
 */
public final class ChunkReader extends BaseFactory {
}
