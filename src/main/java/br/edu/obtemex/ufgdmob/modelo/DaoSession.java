/*
 * Holds one DAO instance per entity type for a single session. The constructor runs in two ordered
 * phases: it clones each DAO config from the master's map and gives the clone its own identity
 * scope, then builds every DAO on its config and registers it against its entity class. Because
 * the configs are cloned, each session has separate caches. clear empties all of those caches
 * together.
 */
package br.edu.obtemex.ufgdmob.modelo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One config per DAO, private to this session, so its identity scope is not shared with other
     * sessions from the same DaoMaster.
     */
    private final DaoConfig alimentoDaoConfig;
    private final DaoConfig cardDaoConfig;
    private final DaoConfig cardapioDaoConfig;
    private final DaoConfig editalDaoConfig;
    private final DaoConfig intervaloDaoConfig;
    private final DaoConfig noticiaDaoConfig;
    private final DaoConfig nutrienteDaoConfig;
    private final DaoConfig questaoDaoConfig;
    private final DaoConfig questionarioDaoConfig;
    private final DaoConfig respostaDaoConfig;

    private final AlimentoDao alimentoDao;
    private final CardDao cardDao;
    private final CardapioDao cardapioDao;
    private final EditalDao editalDao;
    private final IntervaloDao intervaloDao;
    private final NoticiaDao noticiaDao;
    private final NutrienteDao nutrienteDao;
    private final QuestaoDao questaoDao;
    private final QuestionarioDao questionarioDao;
    private final RespostaDao respostaDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Without the clone, every session would reuse the master's config and cache. If a DAO
        // class was not registered in DaoMaster, get returns null and this line throws
        // NullPointerException.
        alimentoDaoConfig = daoConfigMap.get(AlimentoDao.class).clone();
        alimentoDaoConfig.initIdentityScope(type);

        cardDaoConfig = daoConfigMap.get(CardDao.class).clone();
        cardDaoConfig.initIdentityScope(type);

        cardapioDaoConfig = daoConfigMap.get(CardapioDao.class).clone();
        cardapioDaoConfig.initIdentityScope(type);

        editalDaoConfig = daoConfigMap.get(EditalDao.class).clone();
        editalDaoConfig.initIdentityScope(type);

        intervaloDaoConfig = daoConfigMap.get(IntervaloDao.class).clone();
        intervaloDaoConfig.initIdentityScope(type);

        noticiaDaoConfig = daoConfigMap.get(NoticiaDao.class).clone();
        noticiaDaoConfig.initIdentityScope(type);

        nutrienteDaoConfig = daoConfigMap.get(NutrienteDao.class).clone();
        nutrienteDaoConfig.initIdentityScope(type);

        questaoDaoConfig = daoConfigMap.get(QuestaoDao.class).clone();
        questaoDaoConfig.initIdentityScope(type);

        questionarioDaoConfig = daoConfigMap.get(QuestionarioDao.class).clone();
        questionarioDaoConfig.initIdentityScope(type);

        respostaDaoConfig = daoConfigMap.get(RespostaDao.class).clone();
        respostaDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope. Each DAO receives this
        // session so it can reach the others.
        alimentoDao = new AlimentoDao(alimentoDaoConfig, this);
        cardDao = new CardDao(cardDaoConfig, this);
        cardapioDao = new CardapioDao(cardapioDaoConfig, this);
        editalDao = new EditalDao(editalDaoConfig, this);
        intervaloDao = new IntervaloDao(intervaloDaoConfig, this);
        noticiaDao = new NoticiaDao(noticiaDaoConfig, this);
        nutrienteDao = new NutrienteDao(nutrienteDaoConfig, this);
        questaoDao = new QuestaoDao(questaoDaoConfig, this);
        questionarioDao = new QuestionarioDao(questionarioDaoConfig, this);
        respostaDao = new RespostaDao(respostaDaoConfig, this);

        // Maps each entity class to its DAO, so generic session calls such as insert(entity) find
        // the right DAO from the entity's runtime class.
        registerDao(Alimento.class, alimentoDao);
        registerDao(Card.class, cardDao);
        registerDao(Cardapio.class, cardapioDao);
        registerDao(Edital.class, editalDao);
        registerDao(Intervalo.class, intervaloDao);
        registerDao(Noticia.class, noticiaDao);
        registerDao(Nutriente.class, nutrienteDao);
        registerDao(Questao.class, questaoDao);
        registerDao(Questionario.class, questionarioDao);
        registerDao(Resposta.class, respostaDao);
    }
    
    /**
     * Empties every identity scope, so later loads read rows from the database instead of
     * returning cached objects. Objects already handed out keep their current field values.
     */
    public void clear() {
        alimentoDaoConfig.clearIdentityScope();
        cardDaoConfig.clearIdentityScope();
        cardapioDaoConfig.clearIdentityScope();
        editalDaoConfig.clearIdentityScope();
        intervaloDaoConfig.clearIdentityScope();
        noticiaDaoConfig.clearIdentityScope();
        nutrienteDaoConfig.clearIdentityScope();
        questaoDaoConfig.clearIdentityScope();
        questionarioDaoConfig.clearIdentityScope();
        respostaDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the single DAO instance made for this session. The getters below work the same way
     * for their own types.
     */
    public AlimentoDao getAlimentoDao() {
        return alimentoDao;
    }

    public CardDao getCardDao() {
        return cardDao;
    }

    public CardapioDao getCardapioDao() {
        return cardapioDao;
    }

    public EditalDao getEditalDao() {
        return editalDao;
    }

    public IntervaloDao getIntervaloDao() {
        return intervaloDao;
    }

    public NoticiaDao getNoticiaDao() {
        return noticiaDao;
    }

    public NutrienteDao getNutrienteDao() {
        return nutrienteDao;
    }

    public QuestaoDao getQuestaoDao() {
        return questaoDao;
    }

    public QuestionarioDao getQuestionarioDao() {
        return questionarioDao;
    }

    public RespostaDao getRespostaDao() {
        return respostaDao;
    }

}
