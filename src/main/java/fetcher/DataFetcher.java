/*
 * Opens the data of one load; the caller closes what it gets.
 */
package fetcher;

import java.io.IOException;

public interface DataFetcher<T> {

    T loadData() throws IOException;
}
