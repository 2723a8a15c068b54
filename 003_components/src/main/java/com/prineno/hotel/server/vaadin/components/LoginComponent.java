/*
 * Login page: the form is built after authService has been injected, and the login button checks
 * the credentials, then either navigates to RootComponent or shows a failure notice and returns
 * focus to the username field.
 */
package com.prineno.hotel.server.vaadin.components;

import com.prineno.hotel.server.vaadin.AuthService;
import com.prineno.hotel.server.vaadin.Notif;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.H3;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.PasswordField;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;

@Route(value = "login", layout = BodyComponent.class)
@PageTitle("Login")
public class LoginComponent extends Div {

    @Autowired
    private AuthService authService;

    @PostConstruct
    private void init() {
        H3 h3 = new H3("Login");

        TextField username = new TextField(getTranslation("email"));
        username.setRequiredIndicatorVisible(true);
        username.setAutofocus(true);

        PasswordField password = new PasswordField(getTranslation("pw"));
        password.setRequiredIndicatorVisible(true);

        Button buttonLogin = new Button("Login", event -> {
            String pword = password.getValue();
            // The password field is cleared before the check, so it is empty again after both
            // success and failure.
            password.clear();
            if (authService.tryToLogin(username.getValue(), pword)) { // successful login
                getUI().ifPresent(ui -> ui.navigate(RootComponent.class));
            } else {  // failed login --> not successful --> show failed text
                Notif.showInfo(getTranslation("login-failed"));
                username.focus();
            }
        });

        VerticalLayout layout = new VerticalLayout(h3, username, password, buttonLogin);
        layout.setDefaultHorizontalComponentAlignment(FlexComponent.Alignment.CENTER);
        add(layout);
    }

}
