package zenberex.v0;

import dec.DECDbAccessRoot;
import dec.DECTag;
import dec.DECValidatorRoot;
import dec.Info;

import java.util.ArrayList;
import java.util.List;

/**
 * Validator for the d208 declaration. It registers the tag table and the tag precedence table with
 * the base class, then keeps one data object per tag kind while a document is parsed.
 */
public class ValidatorImpl extends DECValidatorRoot {

  // constantele pentru declaratie
  static final String DEC_NAMESPACE = "mfp:anaf:dgti:d208:declaratie:v1";


  // declaratia XML
  static final int ID_DECLARATIE = 0;
  /**
   * These ids are used both in _taguri and in the precedence table, so any change must be made in
   * both places.
   */
  static final int ID_OP1 = 1;
  static final int ID_OP11 = 2;

  // ---------------------------------------------

  private static DECTag[] _taguri = {
          // nume tag, id, multiplicitate minima, multiplicitate maxima, flag

          new DECTag("declaratie208", ID_DECLARATIE, 1, 1, true),
          new DECTag("op1", ID_OP1, 1, -1, true),
          new DECTag("op11", ID_OP11, 1, -1, false)};

  // tabela de precedenta intre taguri
  private static long[] _tabelPrecedenta = {

          start(ID_DECLARATIE),

          startStart(ID_OP1, ID_DECLARATIE),              // op1

          startEnd(ID_OP1, ID_OP1),                            //op1

          startStart(ID_OP11, ID_OP1),                      //op11

          startEnd(ID_OP11, ID_OP11),                          //op11

          endEnd(ID_DECLARATIE, ID_OP1),               // declaratie

          endEnd(ID_OP1, ID_OP11),                         // op1
          endStart(ID_OP1, ID_OP1),                     //op1
          endStart(ID_OP11, ID_OP11)};       //op11

  // ---------------------------------------------

  // declaratii globale
  DbAccessImpl _dbObj = null;

  // declaratii de obiecte XML
  private Identificare _identificare = null;
  private Op1 _op1 = null;
  private Op11 _op11 = null;

  // liste atribute globale

  private List<Op11> _LOp11 = null;

  // ---------------------------------------------

  public ValidatorImpl() {
    super();
    // The tag and precedence tables must be registered here, in the constructor, because the base
    // class needs them before any tag is validated.
    super.init(_taguri, _tabelPrecedenta, DEC_NAMESPACE);
  }

  // ---------------------------------------------
  // Initializare document in care se pun
  // toate informatiile "Extractor Info"
  // ---------------------------------------------
  @Override
  public void initializareDocument() {
    // The first document creates the data objects and the op11 list. Later documents reuse the
    // same objects and only reload the parameters. Per-document values are cleared by
    // initialization() on each start tag.
    if (_identificare == null) {
      _identificare = new Identificare(this, null);
      // Op1 receives _identificare as its parent. Op1.checkTag casts the parent back to
      // Identificare and adds to its agg_15..agg_18 counters.
      _op1 = new Op1(this, _identificare);
      _LOp11 = new ArrayList<Op11>();
    } else {
      _identificare.setParams();
      _op1.setParams();
    }
  }

  // ---------------------------------------------
  // Finializare document in care se pun
  // toate informatiile "Extractor Info"
  // ---------------------------------------------
  @Override
  public void finalizareDocument(Info info) {
    // The period is always monthly, and luna fills both the month and the period fields.
    info._tipPerioada = "L";
    info._luna = adjustString(_identificare.luna);
    info._perioada = adjustString(_identificare.luna);
    info._an = adjustString(_identificare.an);
    info._rec = adjustString(_identificare.d_rec);
    info._denumire = adjustString(_identificare.den);
    info._functieDeclar = adjustString(_identificare.functie_declar);
    info._cif = adjustString(_identificare.cui);
    info._numeDeclar = adjustString(_identificare.nume_declar);
    info._prenumeDeclar = adjustString(_identificare.prenume_declar);
    info._adresa = adjustString(_identificare.adresa);
    info._telefon = adjustString(_identificare.telefon);
    info._fax = adjustString(_identificare.fax);
    info._mail = adjustString(_identificare.mail);
    info._sumaControl = adjustString(_identificare.totalPlata_A);

    // These four values are passed as raw attribute strings under fixed keys, not through
    // adjustString.
    info.setValue("nrben", _identificare.nrben);
    info.setValue("tvalt", _identificare.Tvalt);
    info.setValue("tbaza", _identificare.Tbaza);
    info.setValue("timp", _identificare.Timp);
  }

  // ---------------------------------------------
  // Redefinire metoda pentru obtinerea referintei
  // catre un obiect de tipul copil al lui
  // DECDbAccessRoot
  // ---------------------------------------------
  @Override
  protected DECDbAccessRoot getDbAccess() {
    // Every call builds a new DbAccessImpl and replaces _dbObj. The inserts and endDeclaratie go
    // to the most recent one.
    _dbObj = new DbAccessImpl();
    return _dbObj;
  }

  // ---------------------------------------------
  // Metoda suprascrisa, cheama procedura
  // validareStartTag + id-ul tagului
  // chemat pe un tag de inceput
  // ---------------------------------------------
  public int validareStartTag(int idTag) {
    // initialization() runs before checkTag() so that values and aggregate counters from the
    // previous tag of the same kind are cleared before new attributes are read.
    switch (idTag) {
      //----------------------------------
      case (ID_DECLARATIE):
        // reinitializeaza obiecte
        _identificare.initialization();
        // valideaza obiect
        _identificare.checkTag(0);
        // Once the declaration tag has been checked, extraction flag 1 moves to 2. Only the first
        // declaration tag sees the value 1.
        if (_extractValuesFlag == 1)
          _extractValuesFlag = 2;
        break;
      //----------------------------------
      case (ID_OP1):
        // reinitializeaza obiecte
        _op1.initialization();
        // valideaza obiect
        _op1.checkTag(0);
        break;
      //----------------------------------
      case (ID_OP11):
        // A new Op11 is created for every op11 tag. The buffered list then holds distinct objects
        // rather than one instance repeated.
        // creaza obiect
        _op11 = new Op11(this, _op1);
        // reinitializeaza obiecte
        _op11.initialization();
        // valideaza obiect
        _op11.checkTag(0);
        break;
    }
    return 0;
  }

  // ---------------------------------------------
  // Metoda suprascrisa, cheama procedura
  // validareEndTag + id-ul tagului
  // chemat pe un tag de sfarsit
  // ---------------------------------------------
  public int validareEndTag(int idTag) {
    // The precedence table closes every op11 before its op1. That is why, at the op1 end tag,
    // _LOp11 holds exactly that op1's children.
    switch (idTag) {
      //----------------------------------
      case (ID_DECLARATIE):
        // validari agregare
        _identificare.aggregation(0);
        // inserare in baza de date (daca e cazul)
        if (_writeDB)
          _dbObj.insertIdentificare(_identificare);
        break;
      //----------------------------------
      case (ID_OP1):
        // operatii de agregare
        _op1.aggregation(0);
        // inserare in baza de date (daca e cazul)
        if (_writeDB) {
          // The op1 row is inserted before its op11 rows.
          _dbObj.insertop1(_op1);
          for (Op11 item : _LOp11) {
            if (_writeDB) {
              _dbObj.insertop11(item);
            }
          }
        }
        // The list is emptied after each op1 so that its op11 rows are never inserted again under
        // the next op1.
        if (_LOp11 != null) {
          _LOp11.clear();
        }
        break;
      //----------------------------------
      case (ID_OP11):
        // operatii de agregare
        _op11.aggregation(0);
        // op11 objects are buffered only when writing to the database. Otherwise the list stays
        // empty.
        if (_writeDB) {
          _LOp11.add(_op11);
        }
        break;
    }
    return 0;
  }

  // ---------------------------------------------
  // Finalizare declaratie in baza de date
  // ---------------------------------------------
  public void endDeclaratie(int codValidare) {

    // This requires getDbAccess() to have been called, because _dbObj is null until then.
    _dbObj.endDeclaratie(codValidare);

  }

}
