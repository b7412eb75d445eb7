/*
 * Supplies the French texts for the errors, warnings and log labels that come up while DDL is
 * generated, as a ListResourceBundle. The static contents table holds every key/text pair.
 * getContents hands that table to ListResourceBundle, which answers getString and getKeys from it.
 * getErrorResourceBundle gives callers an instance without going through ResourceBundle.getBundle.
 * No call order is needed beyond having an instance, and every instance reads the same static
 * table.
 */
package com.sybase.ddlgen.res;

import java.util.ListResourceBundle;

/**
 * Only getContents is supplied here; ListResourceBundle builds handleGetObject and getKeys on top
 * of it. The _fr suffix follows the ResourceBundle naming rule, so getBundle with the base name
 * com.sybase.ddlgen.res.ErrorResourceBundle and a French locale can pick this class. Keys must
 * match exactly, case included. For example, DUMP_DEVICE_SIZE_NULL has no _ERROR suffix, unlike
 * the rows next to it, so asking for DUMP_DEVICE_SIZE_NULL_ERROR finds nothing in this table.
 */
public class ErrorResourceBundle_fr extends ListResourceBundle
{
    /**
     * Returns a French bundle whatever xiLocale holds, null included, because the body never reads
     * the parameter. The declared return type is ListResourceBundle, so callers use only the
     * base-class API such as getString and getKeys. The result is never null. Each call creates a
     * new object, and that object has not yet read its table; it reads the table the first time a
     * key is looked up. A caller that wants one shared instance has to keep the returned object
     * itself.
     */
    public static ListResourceBundle getErrorResourceBundle(String xiLocale)
    {
        // Two calls give two distinct objects that differ by reference. They still return the same
        // string for every key, because both draw their rows from the one static array. Each
        // object builds its own lookup map from that array on first use, so calling this method
        // repeatedly repeats that map-building work for each new instance.
        return new ErrorResourceBundle_fr();
    }

    /**
     * ListResourceBundle declares this hook protected; here it is widened to public, which Java
     * allows when overriding, so any code can read the raw rows. ListResourceBundle calls it once
     * per instance, at the first key lookup or key listing, and copies the pairs into its own map.
     * Because every row's value is a string literal, getString's cast to String succeeds for every
     * key in the table.
     */
    public Object[][] getContents()
    {
        // Returns the live static array, not a copy. Being final fixes only the reference; the
        // rows themselves can still be changed. A change made to a row after an instance has
        // loaded does not reach that instance, because it already holds its own map. An instance
        // that has not loaded yet would see the change. Worked example: new
        // ErrorResourceBundle_fr().getString("CACHE_NAME_NULL_ERROR") first triggers this call,
        // builds the map, then returns "Nom du cache NULL.". The REFER_ERROR_FILE text ends with a
        // colon and a space and no newline, so whatever the caller prints next continues that
        // second "--" line. REFER_ERROR_CONSOLE ends with a newline instead.
        return contents;
    }

    /**
     * Each row is a key and its text. A null key or value makes ListResourceBundle throw
     * NullPointerException when it loads the table, and a key not found here makes getString throw
     * MissingResourceException. If a key appears twice, the later row wins. The texts are shown
     * as they stand (no java.text.MessageFormat), so an apostrophe is written once, as in
     * "n'existe". Strings split with + are joined at compile time, so the break points do not
     * change the text. The REFER_ERROR rows begin each
     * line with "--" and split it with \n, so the text can sit inside generated SQL as comment
     * lines.
     */
    static final Object[][] contents = {
        // Key   // Text

        { "SYNTAX_ERROR", "Erreur de syntaxe (voir le format correct ci-dessous)." },
        { "DATABASE_DEVICE_ERROR", "Erreur liée à l'application lors de la génération du DDL du device de base de " +
            "données." },
        { "DATABASE_DEVICE_NOT_FOUND_ERROR", "Le device de base de données spécifié n'existe pas." },
        { "DATABASE_NOT_FOUND_ERROR", "La base de données spécifié n'existe pas." },
        { "PAGE_SIZE_ERROR", "Erreur lors de la génération du DDL des devices de base de données." +
            " Impossible d'extraire la taille de page de la base de données." },
        { "SQL_ERROR_DATABASE_DEVICE_ERROR", "Erreur SQL lors de l'accès aux informations serveur du device " +
            "de base de données." },
        { "DATABASE_DEVICE_PAGE_SIZE_ERROR", "Taille de page introuvable lors de la génération du DDL des " +
            "devices de base de données." },
        { "DATABASE_DEVICE_NAME_NULL_ERROR", "Nom de device de base de données NULL." },
        { "DATABASE_DEVICE_PHYNAME_NULL_ERROR", "Nom physique de device de base de données NULL." },
        { "DATABASE_DEVICE_SIZE_NULL_ERROR", "Taille de device de base de données NULL." },
        { "DATABASE_DEVICE_NUMBER_NULL_ERROR", "Numéro de device de base de données NULL." },
        { "SQL_ERROR_DUMP_DEVICE_ERROR", "Erreur SQL lors de l'accès aux données serveur du device de sauvegarde." },
        { "DUMP_DEVICE_ERROR", "Erreur de l'application lors de la génération du DDL du device de sauvegarde." },
        { "DUMP_DEVICE_NOT_FOUND_ERROR", "Le device de sauvegarde spécifié n'existe pas." },
        { "DUMP_DEVICE_NAME_NULL_ERROR", "Nom du device de sauvegarde NULL." },
        { "DUMP_DEVICE_PHYNAME_NULL_ERROR", "Nom physique du device de sauvegarde NULL." },
        { "DUMP_DEVICE_SIZE_NULL", "Taille du device de sauvegarde NULL." },
        { "CLASS_NOT_FOUND_ERROR", "Classe introuvable." },
        { "DEFAULT_DATABASE_ERROR", "Erreur lors de la recherche du nom de la base de données par défaut." },
        { "USER_NAME_NULL_ERROR", "Nom d'utilisateur NULL." },
        { "DEFAULT_DATABASE_NULL_ERROR", "Nom de base de données par défaut NULL." },
        { "SQL_ERROR_REMOTE_SERVER_ERROR", "Erreur SQL lors de l'accès aux informations serveur du serveur distant." },
        { "REMOTE_SERVER_NOT_FOUND_ERROR", "Le serveur distant spécifié n'existe pas." },
        { "REMOTE_SERVER_NAME_NULL_ERROR", "Nom du serveur distant NULL." },
        { "REMOTE_SERVER_RNAME_NULL_ERROR", "Nom distant du serveur distant NULL." },
        { "REMOTE_SERVER_CLASS_NULL_ERROR", "Nom de classe du serveur distant NULL." },
        { "REMOTE_SERVER_STATUS_NULL_ERROR", "Etat du serveur distant NULL." },
        { "SQL_CACHE_ERROR", "Erreur SQL lors de l'accès aux informations serveur du cache." },
        { "CACHE_NOT_FOUND_ERROR", "Le cache spécifié n'existe pas." },
        { "CACHE_NAME_NULL_ERROR", "Nom du cache NULL." },
        { "CACHE_STATUS_NULL_ERROR", "Etat du cache NULL." },
        { "TABLE_INDEX_ERROR", "Nom de table ou d'index non défini. Définissez le paramètre " +
            "db.owner.table.index pour la génération du DDL de l'index." },
        { "DATABASE_TABLE_NAME_ERROR", "Le propriétaire de la base de données et celui de la table ont " +
            "le même nom. Définissez le paramètre db.owner.table.index pour la génération du DDL de l'index." },
        { "SQL_INDEX_ERROR", "Erreur SQL lors de l'accès aux informations serveur de l'index." },
        { "INDEX_NOT_FOUND_ERROR", "L'index spécifié n'existe pas." },
        { "SQL_INDEX_CACHE_ERROR", "Erreur SQL lors de l'accès aux informations de cache de l'index." },
        { "INDEX_NAME_NULL_ERROR", "Nom d'index NULL." },
        { "INDEX_DB_NAME_NULL_ERROR", "Nom de base de données d'index NULL." },
        { "INDEX_TABLE_NAME_NULL_ERROR", "Nom de table d'index NULL." },
        { "INDEX_ID_NULL_ERROR", "ID d'index NULL." },
        { "INDEX_TABLE_OWNER_NAME_NULL_ERROR", "Nom de propriétaire de table de l'index NULL." },
        { "CONNECTION_ERROR", "Impossible d'établir la connexion avec le serveur." },
        { "CONNECTION_FAILED_ERROR", "Rupture de connexion avec le serveur." },
        { "INTERNAL_ERROR", "Erreur d'application interne critique." },
        { "INVALID_TABLE_NAME_ERROR", "Le nom de table précisé n'est pas valide ; les noms de tables contenant des caractères spéciaux doivent figurer entre guillemets." },
        { "MAX_CONNECTION_REACHED_ERROR", "Nombre maximum de connexions au serveur atteint." },
        { "LOGIN_NOTFOUND_ERROR", "Elément de login spécifié introuvable." },
        { "TRIGGER_NOTFOUND_ERROR", "Elément de trigger spécifié introuvable." },
        { "SYSTEM_GENERATED_DEFAULT_ERROR","La valeur précisée par défaut est générée par le système ; impossible de générer sa DLL."},
        { "COMPILEDOBJECT_NOTFOUND_ERROR","Elément d'objet compilé spécifié introuvable sur le serveur."},
        { "LOGIN_CREATION_ERROR", "Erreur lors de la création de l'élément de login."},
        { "PARAMETER_MISSING_ERROR", "Paramètre manquant."},
        { "LOGIN_ATTRIBUTES_NOTFOUND_ERROR", "Information introuvable pour le login spécifié."},
        { "INVALID_OBJECTNAME_ERROR", "Objet introuvable dans le serveur"},
        { "OBJECTNAME_UNSPECIFIED", "Le nom de l'objet dont le DDL doit être généré n'est pas spécifié."},
        { "PARAMETER_CONFLICT_ERROR", "Paramètre incohérent (les options -D et -N font référence " +
          "à des bases de données différentes). Veuillez vérifier."},
        { "DEFAULT_DB_ERROR", "Erreur lors de l'extraction de la base de données par défaut pour ce login."},
        { "SET_DATABASE_ERROR", "Impossible d'affecter la base de données spécifiée à la base courante."},
        { "SET_USER_ERROR", "Impossible d'affecter l'utilisateur spécifié à l'utilisateur courant."},
        { "PARAMETER_TYPE_ERROR", "Type de paramètre spécifié incorrect."},
        { "PARAMETER_VALUE_ERROR", "Valeur de paramètre spécifiée incorrecte."},
        { "INVALID_HOSTNAME_PORTNO_ERROR", "Nom d'hôte incorrect : numéro de port non défini."},
        { "REQUESTED_SERVER_NOT_FOUND", "Impossible de trouver le serveur demandé dans le service de répertoire"},
        { "LDAP_CONFIG_NOT_FOUND", "Fichier de configuration LDAP introuvable ou aucune entrée de serveur LDAP définie dans le fichier de configuration LDAP"},
        { "INVALID_PORTNO_ERROR", "Le numéro de port entré n'est pas un entier admis."},
        { "INVALID_OBJECTTYPE_ERROR", "Type d'objet incorrect."},
        { "INVALID_EXTENDEDOBJECTTYPE_ERROR", "Le type Objet étendu est incorrect.....ignoré"},
        { "INVALID_GROUP_ERROR", "Le groupe spécifié n'existe pas."},
        { "INVALID_USER_ERROR", "L'utilisateur spécifié n'existe pas."},
        { "PARAMETER_CONFLICT", "Paramètre incohérent (les options -D et -N font référence " +
          "à des bases de données différentes). Veuillez vérifier."},
        { "TABLE_NOTFOUND_ERROR", "Objet de table spécifié introuvable sur le serveur."},
        { "ENGINEGROUP_NOTFOUND_ERROR", "Groupe de moteurs spécifié introuvable sur le serveur."},
        { "FILE_WRITING_ERROR", "Fichier inexistant ou non accessible en écriture."},
        { "USER_DEFINED_DATA_TYPE_NOT_FOUND_ERROR", "Type de données défini par l'utilisateur introuvable."},
        { "INVALID_EXECUTION_CLASS_ERROR", "Classe d'exécution introuvable."},
        { "SQL_ROLE_ERROR", "Erreur SQL lors de l'accès aux informations serveur des rôles."},
        { "ROLE_NOT_FOUND_ERROR", "Le rôle spécifié n'existe pas."},
        { "ROLE_NAME_NULL_ERROR", "Nom de rôle NULL."},
        { "INVALID_SEGMENT_ERROR", "Segment introuvable."},
        { "ERROR_OCCURED", "Erreur lors de la génération du DDL."},
        { "UNKNOWN_ERROR", "Une erreur inconnue est survenue lors de la génération du DDL."},
        { "INTERFACE_DRIVER_ERROR", "Echec de la lecture du fichier d'interface par le pilote d'interface."},
        { "ERROR_OCCURED_IN_LOGIN", "Erreur lors de la génération du DDL du login."},
        { "ERROR_OCCURED_IN_INDEX", "Erreur lors de la génération du DDL de l'index."},
        { "ERROR_OCCURED_IN_USER", "Erreur lors de la génération du DDL de l'utilisateur."},
        { "ERROR_OCCURED_IN_ROLE", "Erreur lors de la génération du DDL du rôle."},
        { "ERROR_OCCURED_IN_CACHE", "Erreur lors de la génération du DDL du cache."},
        { "ERROR_OCCURED_IN_GROUP", "Erreur lors de la génération du DDL du groupe."},
        { "ERROR_OCCURED_IN_SERVER", "Erreur lors de la génération du DDL du serveur."},
        { "ERROR_OCCURED_IN_DATABASE", "Erreur lors de la génération du DDL de la base de données."},
        { "ERROR_OCCURED_IN_USERTABLE", "Erreur lors de la génération du DDL de la table utilisateur."},
        { "ERROR_OCCURED_IN_SEGMENT", "Erreur lors de la génération du DDL du segment."},
        { "ERROR_OCCURED_IN_SYSTEMTABLE", "Erreur lors de la génération du DDL de la table système."},
        { "ERROR_OCCURED_IN_DUMPDEVICE", "Erreur lors de la génération du DDL du device de sauvegarde."},
        { "ERROR_OCCURED_IN_ENGINEGROUP", "Erreur lors de la création de la génération du DDL du groupe de moteurs."},
        { "ERROR_OCCURED_IN_REMOTESERVER", "Erreur lors de la génération du DDL du serveur distant."},
        { "ERROR_OCCURED_IN_DATABASEDEVICE", "Erreur lors de la génération du DDL du device de base de données."},
        { "ERROR_OCCURED_IN_EXECUTIONCLASS", "Erreur lors de la génération du DDL des classes d'exécution."},
        { "ERROR_OCCURED_IN_USERDEFINEDDATATYPE", "Erreur lors de la génération du DDL du type de données défini " +
            "par l'utilisateur."},
        { "ERROR_OCCURED_IN_TRIGGER", "Erreur lors de la génération du DDL du trigger."},
        { "ERROR_OCCURED_IN_DEFAULT", "Erreur lors de la génération du DDL de la valeur par défaut."},
        { "ERROR_OCCURED_IN_STOREDPROCEDURE", "Erreur lors de la génération du DDL de la procédure."},
        { "ERROR_OCCURED_IN_EXTENDEDSTOREDPROCEDURE", "Erreur lors de la génération du DDL de la procédure stockée étendue."},
        { "ERROR_OCCURED_IN_VIEW", "Erreur lors de la génération du DDL de la vue."},
        { "ERROR_OCCURED_IN_RULE", "Erreur lors de la génération du DDL de la règle."},
        { "SQL_ERROR", "Erreur SQL lors de la génération du DDL."},

        { "FILE_READING_ERROR", "Erreur d'E/S lors de la lecture du fichier."},
        { "FILE_CLOSING_ERROR", "Erreur d'E/S lors de la fermeture du fichier "},
        { "FILE_NOT_FOUND_ERROR", "Fichier introuvable."},
        { "KEYCONSTRAINTS_NAME_ERROR", "Le nom de l'objet Contrainte doit se construire comme suit [DBName.ownerName.]tableName.objectName"},
        { "FOREIGNKEYS_NOTFOUND_ERROR", "Elément d'objet d'intégrité référentielle introuvable sur le serveur"},
        { "KEYCONSTRAINTS_NOTFOUND_ERROR", "Elément d'objet de clé de contrainte introuvable sur le serveur"},
        { "INVALID_FILTER_WARNING", "Filtre incorrect spécifié.....ignoré"},
        { "VERSION_INFORMATION_MISSING_ERROR", "Informations sur la version de l'outil manquantes"},
        { "SYSTEM_ENGINE_GROUP_ERROR", "Impossible de générer le DDL pour le(s) groupe(s) de moteurs du système"},
        { "INVALID_DB_EXTENDED_TYPE_WARNING", "Le type Etendu de la base de données s'applique aux ASE de version 12.5.0.3 ou plus récente....le type Etendu est ignoré"},
        { "DDLGEN_PROGRESS_LOG_HDR_ENDTIME", "Heure de fin (mm/jj/aa)"},
        { "DDLGEN_PROGRESS_LOG_HDR_TYPE", "Type"},
        { "DDLGEN_PROGRESS_LOG_HDR_NAME", "Nom"},
        { "DDLGEN_PROGRESS_LOG_SENT_AT", "à"},
        { "DDLGEN_LOG_STARTING_COMMENT", "DDLGen démarré avec les arguments suivants"},
        { "DDLGEN_LOG_ENDING_COMMENT", "DDLGen terminé"},
        { "REFER_ERROR_FILE", "-- Une erreur s'est produite lors de la génération du DDL.\n-- Pour plus d'informations, consulter le journal d'erreurs : "},
        { "REFER_ERROR_CONSOLE", "-- Une erreur s'est produite lors de la génération du DDL.\n-- Pour plus d'informations, consulter la Console\n"},
        { "ENCRYPTED_KEY_NOT_FOUND_ERROR", "The specified encrypted key does not exist"},
        { "ENCRYPTED_KEY_NOT_APPLICABLE_ERROR", "Encrypted keys are not applicable for this server."},
        {"INSTALL_DDLGEN_ERROR", "Installation de la procédure stockée sp_ddlgen impossible"},
        {"SP_DDLGEN_CHECK_ERROR", "Vérification de la procédure stockée sp_ddlgen impossible"},
        {"INVALID_PROTOCOL_FILTER", "Protocole incorrect dans le nom du serveur, seul ssl est accepté"},
        {"LOGICAL_KEY_NOT_FOUND_ERROR", "Aucune clé logique trouvée pour la table spécifiée"},
        {"ONLY_DBO_USER_EXIST_WARNING", "La base de données ne contient que le propriétaire dbo"},
        {"THREAD_POOL_NOTFOUND_ERROR", "Pool de threads spécifié introuvable"},
        {"THREAD_POOL_NOT_AVAILABLE", "Pools de threads non disponibles sur cette version du serveur"},
        {"WEBSERVICES_CONSUMER_NOTFOUND_ERROR", "Consommateur de services Web spécifié introuvable"},
        {"COMPILED_OBJECT_TEXT_HIDDEN", "Texte source de cet objet masqué"},
        {"LOGICAL_CLUSTER_NOT_APPLICABLE_ERROR", "Les clusters logiques existent seulement dans un cluster à disques partagés"},
        {"LOGICAL_CLUSTER_NOTFOUND_ERROR", "Cluster logique spécifié introuvable"}
    };
}
