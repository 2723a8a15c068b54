/*
 * Base of the UI tests. It starts UiApp on a random port and, before each test, builds a servlet,
 * service, session, request and UI in the test's own thread, registering each as Vaadin's current
 * instance. Tests then navigate, find components by walking the component tree, click by firing
 * click events, and read notifications. After each test the current instances and the security
 * context are cleared, so one test's UI or log-in does not leak into the next. The helpers assert
 * their own preconditions, such as exactly one match or an enabled button, so a changed layout
 * fails with a message.
 */
package com.prineno.hotel.server.vaadin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prineno.hotel.server.data.service.data.jpa.util.TranslationProvider;
import com.prineno.hotel.server.data.service.test.util.TestUtil;
import com.prineno.hotel.server.vaadin.components.LoginComponent;
import com.prineno.hotel.server.vaadin.components.RootComponent;
import com.prineno.hotel.server.vaadin.components.VertriebspartnerComponent;
import com.prineno.hotel.server.vaadin.components.VertriebspartnerListeComponent;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentUtil;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.textfield.PasswordField;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.renderer.ComponentRenderer;
import com.vaadin.flow.function.DeploymentConfiguration;
import com.vaadin.flow.internal.CurrentInstance;
import com.vaadin.flow.server.VaadinRequest;
import com.vaadin.flow.server.VaadinService;
import com.vaadin.flow.server.ServiceException;
import com.vaadin.flow.server.VaadinServlet;
import com.vaadin.flow.server.VaadinServletRequest;
import com.vaadin.flow.server.VaadinServletService;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.server.WrappedHttpSession;
import com.vaadin.flow.server.WrappedSession;
import com.vaadin.flow.server.startup.RouteRegistry;
import com.vaadin.flow.spring.SpringServlet;
import com.vaadin.flow.spring.SpringVaadinServletService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * The admin UI in the test profile, its routes driven without a browser: Vaadin runs in a mocked
 * servlet environment in the test's thread and creates the routes through Spring, as the program
 * does. (Karibu-Testing refuses Vaadin 12, so the few steps it would take are here.)
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = UiApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class UiTestSupport extends TestUtil {

    @Autowired
    protected AuthService authService;

    /**
     * A new UI per test, built in setupVaadin.
     */
    protected UI ui;

    @Before
    public void setupVaadin() throws Exception {
        MockServletContext servletContext = new MockServletContext();
        // Only these four routes are registered; everything else is reached through them.
        RouteRegistry.getInstance(servletContext).setNavigationTargets(new HashSet<>(Arrays.asList(
                RootComponent.class, LoginComponent.class, VertriebspartnerListeComponent.class, VertriebspartnerComponent.class)));
        // The servlet is overridden so that it creates a MockService and initializes it before
        // use.
        SpringServlet servlet = new SpringServlet(context) {
            @Override
            protected VaadinServletService createServletService(DeploymentConfiguration configuration) throws ServiceException {
                VaadinServletService service = new MockService(this, configuration, context);
                service.init();
                return service;
            }
        };
        servlet.init(new MockServletConfig(servletContext));
        MockService service = (MockService) servlet.getService();
        // Lets VaadinService.getCurrent() find the service in this thread.
        CurrentInstance.set(VaadinService.class, service);

        WrappedHttpSession httpSession = new WrappedHttpSession(new MockHttpSession(servletContext));
        // The test thread holds the session lock, as a request thread would, because Vaadin checks
        // that the lock is held when the UI state changes.
        service.lockSession(httpSession);
        VaadinSession session = new VaadinSession(service);
        // Connects the VaadinSession to the mocked HTTP session, so AuthService.keep can store the
        // security context there.
        session.refreshTransients(httpSession, service);
        session.setConfiguration(service.getDeploymentConfiguration());
        // Makes VaadinSession.getCurrent() work, which AuthService.keep relies on.
        VaadinSession.setCurrent(session);
        VaadinServletRequest request = new VaadinServletRequest(new MockHttpServletRequest(servletContext), service);
        CurrentInstance.set(VaadinRequest.class, request);

        ui = new UI();
        ui.getInternals().setSession(session);
        UI.setCurrent(ui);
        // 1 is this UI's id; addUI after doInit registers it with the session.
        ui.doInit(request, 1);
        session.addUI(ui);
        // English, so login() finds the button labelled Login and text() gives English texts.
        ui.setLocale(Locale.ENGLISH);
    }

    @After
    public void tearDownVaadin() {
        // Removes the thread's Vaadin instances so that the next test builds its own.
        CurrentInstance.clearAll();
        // AuthService put the logged-in user into this thread's holder; without clearing it, the
        // next test would start logged in.
        SecurityContextHolder.clearContext();
    }

    /** What the browser would get next: runs what waits for the response (opening dialogs, notifications). */
    protected void roundtrip() {
        // click calls this after each event, so assertions see the state the browser would
        // receive.
        ui.getInternals().getStateTree().runExecutionsBeforeClientResponse();
    }

    /** Logs in through the login page, as a user does. */
    protected void login(String email, String password) {
        // Navigates first, so that the login page's text field and password field are the only
        // ones get finds.
        ui.navigate(LoginComponent.class);
        get(TextField.class).setValue(email);
        get(PasswordField.class).setValue(password);
        // Matches the English label, which depends on the locale set in setupVaadin.
        click(get(ui, Button.class, button -> "Login".equals(button.getText())));
    }

    protected String text(String key) {
        // Uses the UI's current locale, so expectations follow a language switch.
        return new TranslationProvider(ui.getLocale()).get(key);
    }

    protected void click(Button button) {
        // A disabled button fails the test instead of receiving a click that no user could make.
        assertTrue(button + " is not enabled", button.isEnabled());
        ComponentUtil.fireEvent(button, new ClickEvent<>(button));
        roundtrip();
    }

    protected static <T extends Component> List<T> find(Component root, Class<T> type, Predicate<T> filter) {
        // Walks the tree depth-first from the root, the root included, and keeps the components of
        // that type that pass the filter.
        return descendants(root).filter(type::isInstance).map(type::cast).filter(filter).collect(Collectors.toList());
    }

    protected static <T extends Component> T get(Component root, Class<T> type, Predicate<T> filter) {
        List<T> found = find(root, type, filter);
        // More than one match fails as well as none, so an ambiguous lookup cannot silently pick
        // the first.
        assertEquals("components of type " + type.getSimpleName(), 1, found.size());
        return found.get(0);
    }

    protected <T extends Component> T get(Class<T> type) {
        return get(ui, type, component -> true);
    }

    /** The open dialog of that type. */
    protected <T extends Dialog> T dialog(Class<T> type) {
        // Only opened dialogs count, so a closed dialog of the same type that is still attached
        // does not match.
        return get(ui, type, Dialog::isOpened);
    }

    /** The button inside that component that shows this icon. */
    protected static Button button(Component within, VaadinIcon icon) {
        List<Button> buttons = buttons(within, icon);
        assertEquals("buttons with " + icon, 1, buttons.size());
        return buttons.get(0);
    }

    protected static List<Button> buttons(Component within, VaadinIcon icon) {
        // For example VaadinIcon.CLOSE_SMALL gives "vaadin:close-small", the value of the icon
        // element's icon attribute.
        String name = "vaadin:" + icon.name().toLowerCase(Locale.ENGLISH).replace('_', '-');
        // Buttons without an icon are skipped before their attribute is read.
        return find(within, Button.class,
                button -> button.getIcon() != null && name.equals(button.getIcon().getElement().getAttribute("icon")));
    }

    /** Clicks a button of that row of a card's grid. */
    @SuppressWarnings("unchecked")
    protected <T> void clickInRow(Grid<T> grid, T item, VaadinIcon icon) {
        // The first column's ComponentRenderer builds a new row component for the item, and its
        // button with that icon is clicked.
        click(button(((ComponentRenderer<? extends Component, T>) grid.getColumns().get(0).getRenderer()).createComponent(item), icon));
    }

    /** The texts of the open notifications; they are closed afterwards. */
    protected List<String> notifications() {
        List<Notification> open = find(ui, Notification.class, Notification::isOpened);
        // Closing them means the next call reports only newer notifications.
        open.forEach(Notification::close);
        // The text is read as the innerHTML property of each notification's first child element.
        return open.stream().map(n -> n.getElement().getChild(0).getProperty("innerHTML")).collect(Collectors.toList());
    }

    /** The Spring service without push, whose session lock the test takes. */
    private static class MockService extends SpringVaadinServletService {

        MockService(VaadinServlet servlet, DeploymentConfiguration configuration, ApplicationContext context) {
            super(servlet, configuration, context);
        }

        @Override
        protected boolean isAtmosphereAvailable() {
            // Reporting Atmosphere as unavailable keeps push off in the mocked environment.
            return false;
        }

        @Override
        protected void lockSession(WrappedSession session) {
            // Overridden only so that setupVaadin in the enclosing class may call it.
            super.lockSession(session);
        }
    }

    private static Stream<Component> descendants(Component root) {
        // The root comes first, then each child's subtree in order.
        return Stream.concat(Stream.of(root), root.getChildren().flatMap(UiTestSupport::descendants));
    }
}
