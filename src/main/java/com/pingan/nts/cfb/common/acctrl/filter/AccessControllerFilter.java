/*
 * Registers a servlet filter over every request path that passes each request straight on, and
 * gives subclasses an Ant-style check of a URI against a list of patterns.
 */
package com.pingan.nts.cfb.common.acctrl.filter;

import com.pingan.pafa.papp.web.filter.AbstractWebFilter;

import java.io.IOException;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.springframework.util.AntPathMatcher;
import org.springframework.util.PathMatcher;

/**
 * 访问控制器安全过滤器
 *
 */
public class AccessControllerFilter extends AbstractWebFilter {

    private final static PathMatcher pathMatcher = new AntPathMatcher();

    public AccessControllerFilter() {
        super();
        this.setPattern("/**");
        this.setOrder(Integer.MIN_VALUE); // Highest Priority
    }


    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
            ServletException {

        chain.doFilter(request, response);

    }


    protected boolean matchRequest(List<String> patterns, String uri) {
        if (patterns == null || patterns.size() == 0)
            return false;
        for (int i = 0; i < patterns.size(); i++) {
            String pattern = patterns.get(i);
            if (pattern != null && pathMatcher.match(pattern, uri))
                return true;
        }
        return false;
    }

}
