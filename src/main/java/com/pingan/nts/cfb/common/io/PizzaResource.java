/*
 * A Spring Resource whose content is text fetched with Pizza.get("sar", path) and exposed as UTF-8
 * bytes. exists() fetches the text and caches it on success. Once cached, getInputStream serves
 * the cached copy and never refreshes it. Before that, getInputStream fetches on every call
 * without caching. Every URL, URI, File, length and relative-resource request throws
 * FileNotFoundException.
 */
package com.pingan.nts.cfb.common.io;

import com.pingan.pafa.pizza.Pizza;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;

import org.springframework.core.io.Resource;

/**
 * Pizza platform resource
 */
public class PizzaResource implements Resource {
    private static final String DEFAULT_CHARSET = "UTF-8";

    private        String       cachedContent;
    private final String       path;
    private long               lastModified;
    private final ClassLoader  classLoader;

    public PizzaResource(String path, ClassLoader classLoader){
        this.path = path;
        this.classLoader = classLoader;
        // The reported modification time is the construction time and never changes afterwards.
        this.lastModified = System.currentTimeMillis();
    }

    public ClassLoader getClassLoader() {
        return this.classLoader;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Without a prior successful exists() call, each stream open fetches the text again and
        // does not store it.
        if (cachedContent == null) {
            String text = Pizza.get("sar", path);
            if (text != null) {
                return new ByteArrayInputStream(text.getBytes(DEFAULT_CHARSET));
            }

            throw new FileNotFoundException(path
                    + " cannot be found");
        }

        return new ByteArrayInputStream(cachedContent.getBytes(DEFAULT_CHARSET));
    }

    @Override
    public boolean exists() {
        if (cachedContent == null) {
            String text = Pizza.get("sar", path);
            if (text == null) {
                return false;
            }

            // This is the only place the cache is filled; a later change to the stored text is not
            // seen by this instance.
            cachedContent = text;
            return true;
        }

        return true;
    }

    @Override
    public boolean isReadable() {
        // Reports readable regardless of whether the path exists.
        return true;
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public URL getURL() throws IOException {
        throw new FileNotFoundException(getDescription() + " cannot be resolved to URL");
    }

    @Override
    public URI getURI() throws IOException {
        throw new FileNotFoundException(getDescription() + " cannot be resolved to URI");
    }

    @Override
    public File getFile() throws IOException {
        throw new FileNotFoundException(getDescription() + " cannot be resolved to File");
    }

    @Override
    public long contentLength() throws IOException {
        throw new FileNotFoundException(getDescription() + " cannot be resolved to return contentLength");
    }

    @Override
    public long lastModified() throws IOException {
        return lastModified;
    }

    @Override
    public Resource createRelative(String relativePath) throws IOException {
        throw new FileNotFoundException(getDescription() + " cannot be resolved to RelativeResource");
    }

    @Override
    public String getFilename() {
        // Returns the full path given to the constructor, not just its last segment.
        return path;
    }

    @Override
    public String getDescription() {
        StringBuilder sb = new StringBuilder("pizza resource [");
        sb.append(path).append("]");
        return sb.toString();
    }
}
