package ms.bz.bd.c.nativelib;

/** The logger a loader is handed; the extractor writes nothing to it. */
public class LoaderLogger {
}
