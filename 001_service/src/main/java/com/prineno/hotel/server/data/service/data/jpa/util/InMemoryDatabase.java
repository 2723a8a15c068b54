/*
 * Holds the server's user-visible texts in German, Italian and English as one shared map from a
 * text key to a three-element array. Callers get a text with no helper method: they read the array
 * and index it themselves, so DATABASE.get(ALL_VP)[2] looks up "vp-list" and yields "All sales
 * partners". The string constants name most of the hyphenated keys. The underscore keys and the
 * plain field-name keys have no constant and must be spelled out. The static initializer fills the
 * map once, and this class never removes or checks entries; a key that was never put makes get
 * return null.
 */
package com.prineno.hotel.server.data.service.data.jpa.util;

import java.util.HashMap;

/**
 * <p>
 * A very simple in-memory Database for messages and other strings in three
 * languages (German, Italian and English).
 * </p>
 *
 */
public final class InMemoryDatabase {
    /** Static hashmap holding all the data in memory */
    public static final HashMap<String, String[]> DATABASE = new HashMap<>();

    /** Menu-Entry: Get all Vertriebspartner */ 
    public static final String ALL_VP = "vp-list";
    /** Menu-Entry: Vertriebspartner (singular) */ 
    public static final String VP_SING = "vp-sing";
    /** Menu-Entry: Vertriebspartner (plural) */ 
    public static final String VP_PL = "vp-pl";
    /** Menu-Entry: Add new Vertriebspartner */
    public static final String ADD_NEW_VP = "add-new-vp";
    /** Menu-Entry: Choose an existing Vertriebspartner */
    public static final String SELECT_VP = "select-vp";
    /** Menu-Entry: New Vertriebspartner */
    public static final String NEW_VP = "new-vp";
    /** Menu-Entry: Create new Vertriebspartner */
    public static final String CREATE_NEW_VP = "create-new-vp";
    /** Menu-Entry: Delete existing Vertriebspartner */
    public static final String DELETE_VP = "delete-vp";
    /** Menu-Entry: Edit existing Vertriebspartner */
    public static final String EDIT_VP = "edit-vp";
    /** Menu-Entry: Create Vertriebspartner */
    public static final String CREATE_VP = "create-vp";
    /** Menu-Entry: Change already existing Vertriebspartner */
    public static final String CHANGE_VP = "change-vp";
    /** Menu-Entry: Deleted Vertriebspartner */
    public static final String DELETED_VP = "deleted-vp";
    /** Menu-Entry: Created Vertriebspartner */
    public static final String CREATED_VP = "created-vp";
    /** Menu-Entry: Changed Vertriebspartner */
    public static final String CHANGED_VP = "changed-vp"; 

    /** Menu-Entry: Mitarbeiter (singular) */
    public static final String MITARBEITER_SING = "mitarbeiter-sing";
    /** Menu-Entry: Mitarbeiter (plural) */ 
    public static final String MITARBEITER_PL = "mitarbeiter-pl";
    /** Menu-Entry: New Mitarbeiter */
    public static final String NEW_M = "new-m";
    /** Menu-Entry: Create new Mitarbeiter */
    public static final String CREATE_NEW_M = "create-new-m";
    /** Menu-Entry: Delete existing Mitarbeiter */
    public static final String DELETE_M = "delete-m";
    /** Menu-Entry: Edit existing Mitarbeiter */
    public static final String EDIT_M = "edit-m";
    /** Menu-Entry: Create Mitarbeiter */
    public static final String CREATE_M = "create-m";
    /** Menu-Entry: Change already existing Mitarbeiter */
    public static final String CHANGE_M = "change-m";
    /** Menu-Entry: Deleted Mitarbeiter */
    public static final String DELETED_M = "deleted-m";
    /** Menu-Entry: Created Mitarbeiter */
    public static final String CREATED_M = "created-m";
    /** Menu-Entry: Changed Mitarbeiter */
    public static final String CHANGED_M = "changed-m";

    /** Menu-Entry: Betrieb (singular) */ 
    public static final String BETRIEB_SING = "betrieb-sing";
    /** Menu-Entry: Betrieb (plural) */ 
    public static final String BETRIEB_PL = "betrieb-pl";
    /** Menu-Entry: New Betrieb */
    public static final String NEW_B = "new-b";
    /** Menu-Entry: Create new Betrieb */
    public static final String CREATE_NEW_B = "create-new-b";
    /** Menu-Entry: Delete existing Betrieb */
    public static final String DELETE_B = "delete-b";
    /** Menu-Entry: Edit existing Betrieb */
    public static final String EDIT_B = "edit-b";
    /** Menu-Entry: Create Betrieb */
    public static final String CREATE_B = "create-b";
    /** Menu-Entry: Change already existing Betrieb */
    public static final String CHANGE_B = "change-b";
    /** Menu-Entry: Deleted Betrieb */
    public static final String DELETED_B = "deleted-b";
    /** Menu-Entry: Created Betrieb */
    public static final String CREATED_B = "created-b";
    /** Menu-Entry: Changed Betrieb */
    public static final String CHANGED_B = "changed-b"; 

    /** Menu-Entry: Change password */
    public static final String CHANGE_PW = "change-pw";
    /** Menu-Entry: Password changed */
    public static final String PW_CHANGED = "pw-changed";
    
    /** Translations: Password */
    public static final String PW = "pw";
    /** Translations: Password repeat */
    public static final String PW_REP = "pw-rep";
    /** Translations: Password is required */
    public static final String PW_REQ = "pw-req";
    /** Translations: Password is too short */
    public static final String PW_TOO_SHORT = "pw-too-short";
    /** Translations: Password repeat is required */
    public static final String PW_REP_REQ = "pw-rep-req";
    /** Translations: Old password */
    public static final String OLD_PW = "old-pw";
    /** Translations: New password */
    public static final String NEW_PW = "new-pw";
    /** Translations: New password repeat */
    public static final String NEW_PW_REP = "new-pw-rep";
    /** Translations: E-mail */
    public static final String EMAIL = "email";
    /** Translations: E-mail is required */
    public static final String EMAIL_REQ = "email-req";
    /** Translations: Name */
    public static final String NAME = "name";
    /** Translations: Betrieb-Name */
    public static final String B_NAME = "b-name";
    /** Translations: Betrieb-Code */
    public static final String B_CODE = "b-code";
    /** Translations: First name */
    public static final String FIRSTNAME = "firstname";
    /** Translations: Last name */
    public static final String LASTNAME = "lastname";
    /** Translations: Required */
    public static final String REQ = "req";
    /** Translations: Too short */
    public static final String TOO_SHORT = "too-short";
    /** Translations: Too long */
    public static final String TOO_LONG = "too-long";

    /** Translations: Login failed - please try again */
    public static final String LOGIN_FAILED = "login-failed";
    /** Translations: Login please */
    public static final String LOGIN_PLEASE = "login-please";

    /** Translations: Admin */
    public static final String ADMIN = "admin";

    /** Translations: Select language */
    public static final String SELECT_LANG = "select-lang";

    /** Translations: Welcome */
    public static final String WELCOME = "welcome";

    /** Translations: open */
    public static final String OPEN = "open";
    /** Translations: delete */
    public static final String DELETE = "delete";
    /** Translations: edit */
    public static final String EDIT = "edit";
    /** Translations: confirm */
    public static final String CONFIRM = "confirm";
    /** Translations: cancel */
    public static final String CANCEL = "cancel";
    /** Translations: Are you sure */
    public static final String QU_SURE = "qu-sure";
    /** Translations: Are you sure you want to irrevocably delete the sales partner */
    public static final String SURE_DELETE_VP = "sure-delete-vp";
    /** Translations: Are you sure you want to irrevocably delete the Betrieb */
    public static final String SURE_DELETE_B = "sure-delete-b";
    /** Translations: Are you sure you want to irrevocably delete the Mitarbeiter */
    public static final String SURE_DELETE_M = "sure-delete-m";
    /** Translations: Save changes */
    public static final String SAVE_CHANGES = "save-changes";
    /** Translations: Save password changes */
    public static final String SAVE_CHANGES_PW = "save-changes-pw";

    /** Translations: Logout because of sessiontimeout */
    public static final String LOGOUT_SESSIONTIMEOUT = "logout-sessiontimeout";
    
    /** Translations: Unknown error */
    public static final String UNKNOWN_ERROR = "unknown-error";
    /** Translations: Page not found */
    public static final String PAGE_NOT_FOUND = "page-not-found";
    /** Translations: To home */
    public static final String TO_HOME = "to-home";
    /** Translations: Back to home */
    public static final String BACK_TO_HOME = "back-to-home";
    
    /*
     * fill the database
     */
    static {
        // Static initializers run in textual order, so DATABASE is already created when these puts
        // run; placing this block above that field would make every put fail on a null map.
        // Reading only one of the String constants does not run this block, because compile-time
        // constants are copied into the caller, but the first read of DATABASE does. This key's
        // text asks for a repeated password to match the first one.
        DATABASE.put("not_equal", new String[] {"Das Passwort muss gleich sein wie das vorherige", "La password deve essere la stessa del precedente", "The password must be the same as the previous one"});
        // Every array in this block has exactly three elements in the order German, Italian,
        // English. An index of 3 or more throws ArrayIndexOutOfBoundsException, and adding a
        // language means adding a fourth element to every entry here.
        DATABASE.put("empty", new String[] {"Feld muss gesetzt werden", "Deve essere impostato", "Field has to be set"});
        DATABASE.put("invalid_email", new String[] {"E-Mail ist ungültig", "E-mail invalida", "Invalid e-mail"});
        DATABASE.put("invalid_entity", new String[] {"Ungültiges Objekt übergeben", "Oggetto invalido", "Invalid object"});
        // The three data-integrity keys differ by operation: update, create and delete. The update
        // and create texts ask whether the object already exists or a field holds an invalid
        // value; the delete text instead says other database fields still refer to the object.
        DATABASE.put("not_updatable_data_integrity", new String[] {"Kann nicht geändert werden - Kann es sein, dass dieses Objekt schon existiert oder dass ungültige Werte in den Feldern eingegeben sind?", "Non può essere modificato - È possibile che questo oggetto esista già o che nei campi siano stati inseriti valori non validi?", "Can't be changed - Is it possible that this object already exists or that invalid values have been entered in the fields?"});
        DATABASE.put("not_creatable_data_integrity", new String[] {"Kann nicht erstellt werden - Kann es sein, dass dieses Objekt schon existiert oder dass ungültige Werte in den Feldern eingegeben sind?", "Non può essere creato - È possibile che questo oggetto esista già o che nei campi siano stati inseriti valori non validi?", "Cannot be created - Is it possible that this object already exists or that invalid values have been entered in the fields?"});
        DATABASE.put("not_deletable_data_integrity", new String[] {"Kann nicht gelöscht werden (andere Felder in der Datenbank verweisen noch darauf)", "Non cancellabile (altri campi della banca dati vi fanno ancora riferimento)", "Cannot be deleted (other fields in the database still refer to it)"});
        // The limits of 50, 2 and 5 characters in this entry and the next two exist only as text.
        // Nothing in this class ties them to a length check, so a changed limit has to be typed
        // into all three languages of the matching entry by hand.
        DATABASE.put("too_long", new String[] {"Input ist zu lang (max 50 Zeichen)", "Input è troppo lungo (50 caratteri al massimo)", "Input is too long (max 50 characters)"});
        DATABASE.put("too_short_name", new String[] {"Input ist zu kurz (min 2 Zeichen)", "Input è troppo corto (2 caratteri al minimo)", "Input is too short (min 2 characters)"});
        // This entry states a minimum of 5 and too_short_name states 2, so each kind of field can
        // report its own minimum with the right key.
        DATABASE.put("too_short_password", new String[] {"Input ist zu kurz (min 5 Zeichen)", "Input è troppo corto (5 caratteri al minimo)", "Input is too short (min 5 characters)"});
        // Like the other underscore keys, this one has no named constant, so callers must use the
        // literal "wrong_pw".
        DATABASE.put("wrong_pw", new String[] {"Falsches Passwort!", "Password errata!", "Wrong password!"});

        // These ten keys match BaseEntity's column-name constants ID, EMAIL, CODE, NAME,
        // FIRSTNAME, LASTNAME, PASSWORD, VERTRIEBSPARTNER, MITARBEITER and BETRIEB, so a field
        // name works directly as a lookup key. BaseEntity's DATA, CREATIONTIME and UNREAD have no
        // entry, and get returns null for them.
        DATABASE.put("id", new String[] {"ID", "ID", "ID"});
        // The keys "email", "name", "firstname" and "lastname" are put a second time further down
        // with identical arrays. HashMap.put replaces the earlier value, so the later array is the
        // one get returns, and editing only this line changes nothing that callers see.
        DATABASE.put("email", new String[] {"E-mail", "e-mail", "e-mail"});
        DATABASE.put("code", new String[] {"Code", "code", "code"});
        DATABASE.put("name", new String[] {"Name", "nome", "name"});
        DATABASE.put("firstname", new String[] {"Vorname", "nome", "firstname"});
        DATABASE.put("lastname", new String[] {"Nachname", "cognome", "lastname"});
        DATABASE.put("password", new String[] {"Passwort", "password", "password"});
        // As a field label the Italian text here is "distributore", while the vp-* entries below
        // use "partner di vendita"; the two are separate entries and do not follow each other.
        DATABASE.put("vertriebspartner", new String[] {"Vertriebspartner", "distributore", "sales partner"});
        DATABASE.put("mitarbeiter", new String[] {"Mitarbeiter", "collaboratore", "employee"});
        // The German keeps the term "Betrieb", while Italian and English render it as "hotel", as
        // do the betrieb and -b entries below.
        DATABASE.put("betrieb", new String[] {"Betrieb", "hotel", "hotel"});
        
        // These three keys are separate from "old-pw", "new-pw" and "new-pw-rep" below, and only
        // those hyphenated keys have constants (OLD_PW, NEW_PW, NEW_PW_REP). The first two pairs
        // carry the same texts, while "newpw2" and "new-pw-rep" are worded differently; editing
        // one entry leaves its counterpart unchanged.
        DATABASE.put("oldpw", new String[] {"Altes Passwort", "Vecchia password", "Old password"});
        DATABASE.put("newpw1", new String[] {"Neues Passwort", "Nuova password", "New password"});
        DATABASE.put("newpw2", new String[] {"Neues wiederholtes Passwort", "nuova password ripetuta", "new repeated password"});

        // Each key in this group equals one of the constants declared above; for example, ALL_VP
        // is "vp-list". The Mitarbeiter and Betrieb groups repeat the same eleven entries with
        // their own suffixes. Only this group also has the list, add-new and select entries.
        DATABASE.put("vp-list", new String[] {"Alle Vertriebspartner", "Tutti i partner di vendita", "All sales partners"});
        DATABASE.put("vp-sing", new String[] {"Vertriebspartner", "Partner di vendita", "Sales partner"});
        // Apart from the key, the singular and plural entries differ only in English; German and
        // Italian give the same text either way, so choosing the form by count only changes the
        // English output.
        DATABASE.put("vp-pl", new String[] {"Vertriebspartner", "Partner di vendita", "Sales partners"});
        DATABASE.put("add-new-vp", new String[] {"Neuen Vertriebspartner hinzufügen", "Aggiungi nuovo partner di vendita", "Add new sales partner"});
        DATABASE.put("select-vp", new String[] {"Vertriebspartner auswählen", "Seleziona un partner di vendita", "Select sales partner"});
        DATABASE.put("new-vp", new String[] {"Neuer Vertriebspartner", "Nuovo partner di vendita", "New sales partner"});
        DATABASE.put("create-new-vp", new String[] {"Neuen Vertriebspartner erstellen", "Creare un nuovo partner di vendita", "Create new sales partner"});
        DATABASE.put("delete-vp", new String[] {"Vertriebspartner löschen", "Cancellare partner di vendita", "Delete sales partner"});
        DATABASE.put("edit-vp", new String[] {"Vertriebspartner bearbeiten", "Modificare partner di vendita", "Edit sales partner"});
        DATABASE.put("create-vp", new String[] {"Vertriebspartner erstellen", "Creare partner di vendita", "Create sales partner"});
        DATABASE.put("change-vp", new String[] {"Vertriebspartner ändern", "Cambiare partner di vendita", "Change sales partner"});
        DATABASE.put("deleted-vp", new String[] {"Vertriebspartner gelöscht", "Soppresso partner di vendita", "Sales partner deleted"});
        DATABASE.put("created-vp", new String[] {"Vertriebspartner erstellt", "Creato partner di vendita", "Sales partner created"});
        DATABASE.put("changed-vp", new String[] {"Vertriebspartner geändert", "Cambiato partner di vendita", "Sales partner changed"});

        // This group mirrors the Vertriebspartner entries with the suffix "-m". The German text is
        // identical for singular and plural, and only Italian and English change.
        DATABASE.put("mitarbeiter-sing", new String[] {"Mitarbeiter", "Collaboratore", "Employee"});
        DATABASE.put("mitarbeiter-pl", new String[] {"Mitarbeiter", "Collaboratori", "Employees"});
        DATABASE.put("new-m", new String[] {"Neuer Mitarbeiter", "Nuovo collaboratore", "New employee"});
        DATABASE.put("create-new-m", new String[] {"Neuen Mitarbeiter erstellen", "Crea nuovo collaboratore", "Create new employee"});
        DATABASE.put("delete-m", new String[] {"Mitarbeiter löschen", "Cancellare collaboratore", "Delete employee"});
        DATABASE.put("edit-m", new String[] {"Mitarbeiter bearbeiten", "Modificare collaboratore", "Edit employee"});
        DATABASE.put("create-m", new String[] {"Mitarbeiter erstellen", "Creare collaboratore", "Create employee"});
        DATABASE.put("change-m", new String[] {"Mitarbeiter ändern", "Cambiare collaboratore", "Change employee"});
        DATABASE.put("deleted-m", new String[] {"Mitarbeiter gelöscht", "Soppresso collaboratore", "Employee deleted"});
        DATABASE.put("created-m", new String[] {"Mitarbeiter erstellt", "Creato collaboratore", "Employee created"});
        DATABASE.put("changed-m", new String[] {"Mitarbeiter geändert", "Cambiato collaboratore", "Employee changed"});

        // These keys use the suffix "-b" and match the constants BETRIEB_SING through CHANGED_B.
        DATABASE.put("betrieb-sing", new String[] {"Betrieb", "Hotel", "Hotel"});
        // The Italian plural is "Hotel", the same as the singular entry above, so only German and
        // English differ between the two.
        DATABASE.put("betrieb-pl", new String[] {"Betriebe", "Hotel", "Hotels"});
        DATABASE.put("new-b", new String[] {"Neuer Betrieb", "Nuovo hotel", "New hotel"});
        DATABASE.put("create-new-b", new String[] {"Neuen Betrieb erstellen", "Creare nuovo hotel", "Create new hotel"});
        DATABASE.put("delete-b", new String[] {"Betrieb löschen", "Cancellare hotel", "Delete hotel"});
        DATABASE.put("edit-b", new String[] {"Betrieb bearbeiten", "Modificare hotel", "Edit hotel"});
        DATABASE.put("create-b", new String[] {"Betrieb erstellen", "Creare hotel", "Create hotel"});
        DATABASE.put("change-b", new String[] {"Betrieb ändern", "Cambiare hotel", "Change hotel"});
        DATABASE.put("deleted-b", new String[] {"Betrieb gelöscht", "Soppresso hotel", "Hotel deleted"});
        DATABASE.put("created-b", new String[] {"Betrieb erstellt", "Creato hotel", "Hotel created"});
        DATABASE.put("changed-b", new String[] {"Betrieb geändert", "Cambiato hotel", "Hotel changed"});
        
        // The keys from here through "email-req" match the password and e-mail constants
        // (CHANGE_PW, PW_CHANGED, PW, PW_REP, PW_REQ, PW_TOO_SHORT, PW_REP_REQ, OLD_PW, NEW_PW,
        // NEW_PW_REP, EMAIL, EMAIL_REQ).
        DATABASE.put("change-pw", new String[] {"Passwort ändern", "Cambiare password", "Change password"});
        DATABASE.put("pw-changed", new String[] {"Passwort geändert", "Cambiato password", "Password changed"});
        DATABASE.put("pw", new String[] {"Passwort", "password", "password"});
        DATABASE.put("pw-rep", new String[] {"Passwort wiederholen", "Ripeti la password", "Re-enter password"});
        DATABASE.put("pw-req", new String[] {"Passwort wird benötigt", "Password è necessaria", "Password is required"});
        DATABASE.put("pw-too-short", new String[] {"Passwort ist zu kurz", "Password è troppo corta", "Password is too short"});
        DATABASE.put("pw-rep-req", new String[] {"Wiederholtes Passwort wird benötigt", "Password ripetuta è necessaria", "Repeated password is required"});
        DATABASE.put("old-pw", new String[] {"Altes Passwort", "Vecchia password", "Old password"});
        DATABASE.put("new-pw", new String[] {"Neues Passwort", "Nuova password", "New password"});
        DATABASE.put("new-pw-rep", new String[] {"Neues Passwort wiederholen", "Ripeti la nuova password", "Repeat new password"});
        // This is the same key and texts as the field-label entry earlier in the block, so it
        // replaces that array with an identical one. This is the array get returns for "email".
        DATABASE.put("email", new String[] {"E-mail", "e-mail", "e-mail"});
        DATABASE.put("email-req", new String[] {"E-mail wird benötigt", "E-mail è necessaria", "E-mail is required"});

        // This put replaces the earlier "name" entry, so it and the matching "firstname" and
        // "lastname" lines below decide what those keys return. Note that Italian gives "nome" for
        // both "name" and "firstname".
        DATABASE.put("name", new String[] {"Name", "nome", "name"});
        // "b-name" and "b-code" are the only Betrieb-specific field labels; the plain "name" and
        // "code" keys give a generic label without the Betrieb prefix.
        DATABASE.put("b-name", new String[] {"Betrieb-Name", "nome del hotel", "hotel name"});
        DATABASE.put("b-code", new String[] {"Betrieb-Code", "hotel-code", "hotel-code"});

        DATABASE.put("firstname", new String[] {"Vorname", "nome", "firstname"});
        DATABASE.put("lastname", new String[] {"Nachname", "cognome", "lastname"});
        // These three texts have no subject and start in lower case, so each reads as the end of a
        // sentence and not as a complete message on its own.
        DATABASE.put("req", new String[] {"wird benötigt", "è necessario", "is required"});
        DATABASE.put("too-short", new String[] {"ist zu kurz", "è troppo corto", "is too short"});
        DATABASE.put("too-long", new String[] {"ist zu lang", "è troppo lungo", "is too long"});
        // The constants LOGIN_FAILED and LOGIN_PLEASE resolve to these keys. The Italian text for
        // "login-please" asks the user to sign in to their account, unlike the shorter German and
        // English texts.
        DATABASE.put("login-failed", new String[] {"Login fehlgeschlagen, bitte versuchen Sie es erneut", "Login non riuscito, riprova", "Login failed, please try again"});
        DATABASE.put("login-please", new String[] {"Bitte loggen Sie sich ein", "Accedi al tuo account", "Login, please"});
        // ADMIN resolves to this key. The German text starts with a capital letter, while Italian
        // and English are lower case, like the other field-style labels.
        DATABASE.put("admin", new String[] {"Administrator", "administratore", "administrator"});
        
        // SELECT_LANG and WELCOME resolve to these two keys.
        DATABASE.put("select-lang", new String[] {"Sprache auswählen", "Selezionare lingua", "Select language"});
        DATABASE.put("welcome", new String[] {"Willkommen", "Benvenuto", "Welcome"});

        // The action words in this group are lower case in all three languages, unlike the menu
        // entries above, which start with a capital letter.
        DATABASE.put("open", new String[] {"öffnen", "aprire", "open"});
        DATABASE.put("delete", new String[] {"löschen", "cancellare", "delete"});
        DATABASE.put("edit", new String[] {"bearbeiten", "modificare", "edit"});
        DATABASE.put("confirm", new String[] {"bestätigen", "confermare", "confirm"});
        DATABASE.put("cancel", new String[] {"abbrechen", "annulla", "cancel"});
        // The general question "qu-sure" is followed by three entity-specific confirmations, one
        // per entity group. Each names its entity with the same term as that group's menu texts.
        DATABASE.put("qu-sure", new String[] {"Sind Sie sicher?", "Sei sicuro?", "Are you sure?"});
        // The keys "sure-delete-vp", "sure-delete-b" and "sure-delete-m" match SURE_DELETE_VP,
        // SURE_DELETE_B and SURE_DELETE_M. They differ only in the entity named.
        DATABASE.put("sure-delete-vp", new String[] {"Sind Sie sicher, dass Sie den Vertriebspartner unwiderruflich löschen möchten?", "Sei sicuro di voler cancellare irrevocabilmente il partner di vendita?", "Are you sure you want to irrevocably delete the sales partner?"});
        DATABASE.put("sure-delete-b", new String[] {"Sind Sie sicher, dass Sie den Betrieb unwiderruflich löschen möchten?", "Sei sicuro di voler cancellare irrevocabilmente l'hotel?", "Are you sure you want to irrevocably delete the hotel?"});
        DATABASE.put("sure-delete-m", new String[] {"Sind Sie sicher, dass Sie den Mitarbeiter unwiderruflich löschen möchten?", "Sei sicuro di voler cancellare irrevocabilmente il collaboratore?", "Are you sure you want to irrevocably delete the employee?"});
        // SAVE_CHANGES and SAVE_CHANGES_PW resolve to these keys; the second narrows the same
        // action to a password change.
        DATABASE.put("save-changes", new String[] {"Änderungen speichern", "Salvare le modifiche", "Save changes"});
        DATABASE.put("save-changes-pw", new String[] {"Passwort-Änderung speichern", "Salvare le modifiche della password", "Save password changes"});

        // LOGOUT_SESSIONTIMEOUT resolves to this key. All three languages give the cause as an
        // expired session.
        DATABASE.put("logout-sessiontimeout", new String[] {"Logout wegen abgelaufener Sitzung", "Logout a causa di sessione scaduta", "Logout due to expired session"});

        // UNKNOWN_ERROR resolves to this key, a generic text with no detail about the failure.
        DATABASE.put("unknown-error", new String[] {"Unbekannter Fehler", "Errore sconosciuto", "Unknown error"});
        // Each text has a "\n" line feed after the first word, so it spans two lines wherever line
        // breaks are kept.
        DATABASE.put("page-not-found", new String[] {"Error,\nSeite nicht gefunden", "Errore,\nPagina non trovata", "Error,\nPage not found"});
        // TO_HOME and BACK_TO_HOME resolve to this key and the next one.
        DATABASE.put("to-home", new String[] {"Zur Startseite", "Vai alla pagina iniziale", "Go to start page"});
        // This entry has the same Italian and English text as "to-home" above. Only the German
        // differs, so in those two languages the two keys read the same.
        DATABASE.put("back-to-home", new String[] {"Zurück zur Startseite", "Vai alla pagina iniziale", "Go to start page"});
    }
}
