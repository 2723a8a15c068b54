/*
 * Replaces the default method-security expression root with PermissionExpressionRoot, so
 * @PreAuthorize and @PostAuthorize expressions can fetch a Permission for the current
 * Authentication and an entity name. The handler builds a new root for each secured invocation. It
 * wires in the invocation target, the permission evaluator, a trust resolver and the role
 * hierarchy taken from the global configuration. Spring then sets the filter and return objects on
 * that root while it evaluates pre- and post-filtering.
 */
package com.prineno.hotel.server.data.service.config.auth;

import com.prineno.hotel.server.data.service.permissions.Permission;

import java.util.Optional;

import org.aopalliance.intercept.MethodInvocation;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.access.expression.SecurityExpressionRoot;
import org.springframework.security.access.expression.method.DefaultMethodSecurityExpressionHandler;
import org.springframework.security.access.expression.method.MethodSecurityExpressionHandler;
import org.springframework.security.access.expression.method.MethodSecurityExpressionOperations;
import org.springframework.security.authentication.AuthenticationTrustResolverImpl;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.method.configuration.GlobalMethodSecurityConfiguration;
import org.springframework.security.core.Authentication;

/**
 * Method security for the repositories: their expressions call {@code #this.getPerm('<Entity>')}.
 */
@Configuration
@EnableGlobalMethodSecurity(prePostEnabled = true, securedEnabled = true)
public class MethodSecurityConfig extends GlobalMethodSecurityConfiguration {

	@Override
	protected MethodSecurityExpressionHandler createExpressionHandler() {
		return new DefaultMethodSecurityExpressionHandler() {
			@Override
			protected MethodSecurityExpressionOperations createSecurityExpressionRoot(Authentication authentication,
					MethodInvocation invocation) {
				// Because each invocation gets its own root, filterObject and returnObject from
				// one call are never seen by another.
				PermissionExpressionRoot root = new PermissionExpressionRoot(authentication);
				root.setThis(invocation.getThis());
				root.setPermissionEvaluator(getPermissionEvaluator());
				// The trust resolver is what makes isAnonymous() and isRememberMe() answer
				// correctly inside expressions.
				root.setTrustResolver(new AuthenticationTrustResolverImpl());
				root.setRoleHierarchy(getRoleHierarchy());
				return root;
			}
		};
	}

	/**
	 * The expression root: offers {@link #getPerm(String)}. An Optional result (findById) is checked
	 * as the entity it holds.
	 */
	public static class PermissionExpressionRoot extends SecurityExpressionRoot
			implements MethodSecurityExpressionOperations {

		private Object filterObject;
		private Object returnObject;
		private Object target;

		public PermissionExpressionRoot(Authentication authentication) {
			super(authentication);
		}

		/**
		 * Hands the authentication held by this root, together with the given name, to
		 * Permission.get; that method decides what the returned Permission allows.
		 */
		public Permission<?> getPerm(String dataclass) {
			return Permission.get(getAuthentication(), dataclass);
		}

		@Override
		public void setFilterObject(Object filterObject) {
			this.filterObject = filterObject;
		}

		@Override
		public Object getFilterObject() {
			return filterObject;
		}

		@Override
		public void setReturnObject(Object returnObject) {
			// Expressions that read returnObject see the entity itself, or null for an empty
			// Optional, for example when findById is called with an id that does not exist.
			this.returnObject = returnObject instanceof Optional ? ((Optional<?>) returnObject).orElse(null) : returnObject;
		}

		@Override
		public Object getReturnObject() {
			return returnObject;
		}

		void setThis(Object target) {
			this.target = target;
		}

		@Override
		public Object getThis() {
			// Returns the object whose secured method is being invoked, as the handler set it from
			// invocation.getThis().
			return target;
		}
	}
}
