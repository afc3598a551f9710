/*
 * A plain mutable list of image header parsers with no locking.
 */
package registry;

import com.sdkbumptech.glide.load.ImageHeaderParser;

import java.util.ArrayList;
import java.util.List;

public final class ParserRegistry
{
    public final List<ImageHeaderParser> parsers = new ArrayList();
}
